/*
 * Shows one wallpaper full screen from the path list that MainActivity stored in the application
 * object, starting at the index passed in the wallpaper extra. Back and Next step through that
 * same list. The set button asks for confirmation, decodes the current image to a bitmap and makes
 * it the system wallpaper, then goes to the home screen. An interstitial is loaded only when the
 * showadd extra is true.
 */
package com.rennolia.wallpaper.dragon.hd;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.rennolia.wallpaper.dragon.hd.dialogs.DialogInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class WallpaperActivity extends Activity {
	private ImageView  btn_Back,btn_Next;
	private ImageView btn_SetWallpaper;
	private SubsamplingScaleImageView background;
	private int imgNo;
	private MyApplication globV;
	/**
	 * Same list MainActivity built, so indices here match the positions it wrote into content
	 * descriptions.
	 */
	private ArrayList<String> imagesPath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallpaper);
		globV=(MyApplication)getApplicationContext();
		final AdView adView=(AdView)findViewById(R.id.adView);
		adView.setVisibility(View.GONE);
		AdRequest adRequest=new AdRequest.Builder().build();
		adView.setAdListener(new AdListener(){

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
			}
			
		});
		adView.loadAd(adRequest);
		// Reads extras set by MainActivity's thumbnail handler; if the intent carries no extras,
		// getExtras() returns null and this call throws.
		boolean showAdd=getIntent().getExtras().getBoolean("showadd");
		if(showAdd){
			final InterstitialAd interstitial = new InterstitialAd(this);
		    interstitial.setAdUnitId(getResources().getString(R.string.interId));
			interstitial.loadAd(adRequest);
			interstitial.setAdListener(new AdListener(){

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					  interstitial.show();
				}
				
			});
		}
		imagesPath=globV.getFilePaths();
		
		imgNo=getIntent().getExtras().getInt("wallpaper");

		background=(SubsamplingScaleImageView)findViewById(R.id.imageView1);
		btn_Back=(ImageView)findViewById(R.id.btn_back);
		btn_SetWallpaper=(ImageView)findViewById(R.id.btn_setwallpaper);
		btn_Next=(ImageView)findViewById(R.id.btn_next);
		
		
		
		String imagePath=imagesPath.get(imgNo);
		LoadImage(imagePath);
		btn_Back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The index stays within 0..size-1; at either end a toast is shown instead of
				// moving.
				if(imgNo>0){
					imgNo-=1;
					String imagePath=imagesPath.get(imgNo);
					LoadImage(imagePath);					
				}else{
					Toast.makeText(WallpaperActivity.this, "You are already on first Wallpaper", Toast.LENGTH_LONG).show();
				}
				
			}
		});
		btn_Next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if((imgNo+1)<imagesPath.size()){
					imgNo+=1;
					String imagePath=imagesPath.get(imgNo);
					LoadImage(imagePath);	
				}else{
					Toast.makeText(WallpaperActivity.this, "No more wallpapers", Toast.LENGTH_LONG).show();
				}
				
				
			}
		});
		btn_SetWallpaper.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				final DialogInfo dialog=new DialogInfo(WallpaperActivity.this);
				dialog.show();
				dialog.getText().setText("Are you sure want to set this Image as wallpaper?");
				dialog.getButtonYes().setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						WallpaperManager myWallpaperManager 
						 = WallpaperManager.getInstance(getApplicationContext());
						 try {
							// On success the dialog closes and the home screen is launched. An
							// IOException only prints a stack trace and leaves the dialog open.
							myWallpaperManager.setBitmap(getBitmapFromAsset(WallpaperActivity.this, imagesPath.get(imgNo)));
							myWallpaperManager.setWallpaperOffsetSteps(0.5f, 0.5f);
							dialog.dismiss();
							Intent startMain = new Intent(Intent.ACTION_MAIN);
							startMain.addCategory(Intent.CATEGORY_HOME);
							startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(startMain);
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						
					}
				});
				
			}
		});
	}
	   public static Bitmap getBitmapFromAsset(Context context, String filePath) {
	        AssetManager assetManager = context.getAssets();
	        InputStream istr;
	        Bitmap bitmap = null;
	        try {
	            if(filePath.contains("android_asset")){
	            	istr = assetManager.open(filePath.replace("file:///android_asset/", ""));
		            bitmap = BitmapFactory.decodeStream(istr);
		            istr.close();
	            }else{
	            	BitmapFactory.Options options = new BitmapFactory.Options();
	            	options.inSampleSize = 2;
	            	bitmap=BitmapFactory.decodeFile(filePath.replace("file://", ""), options);
	            }
	            
	        } catch (IOException e) {
	        }

	        return bitmap;
	    }
	private void LoadImage(String imagePath){
		if(!imagePath.contains("android_asset")){
			background.animateScale(1);
			background.setImage(ImageSource.uri(imagePath.replace("file://", "")));
		}
		else{
			String temp[]=imagePath.split("/");
			String imageName=temp[temp.length-1];
			background.setImage(ImageSource.asset(imageName));
		}
	}
}
