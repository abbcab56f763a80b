/*
 * Builds the home screen: it gathers wallpaper paths from the .jpg files in the app's folder on
 * external storage, then appends 24 bundled asset images. It stores that list in the application
 * object and lays the images out eight to a container view inflated from one item layout. Each
 * thumbnail opens WallpaperActivity with its list index, and each share button sends the image
 * through ACTION_SEND. RefreshAll runs on create and from the refresh button, and it rebuilds the
 * list and every view from scratch. A banner ad stays hidden until it loads, and an interstitial
 * is shown as soon as it loads.
 */
package com.rennolia.wallpaper.dragon.hd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MainActivity extends Activity {
	private ImageView btn_Flicker,btn_Refresh;
	private LinearLayout layoutWallpaperContainer;
	/**
	 * Application object shared with WallpaperActivity; the path list stored here is the one that
	 * screen indexes by position.
	 */
	private MyApplication globV;
	ArrayList<String> allFilesPathStrings;
	/**
	 * Current eight-slot container. getView inflates a new one at each position divisible by 8 and
	 * fills the later slots of that same view, so calls must run in ascending position order
	 * starting at 0.
	 */
	View view=null;
	/**
	 * Counts thumbnail taps modulo 5; every fifth tap asks the viewer to load an interstitial.
	 */
	protected int wallpaperClickedCounter=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		globV=(MyApplication)getApplicationContext();
		final AdView adView=(AdView)findViewById(R.id.adView);
		// The banner stays hidden until an ad actually arrives, so no empty banner space shows.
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
		//initialize views
		btn_Flicker=(ImageView)findViewById(R.id.btn_flicker);
		btn_Refresh=(ImageView)findViewById(R.id.btn_refresh);
		layoutWallpaperContainer=(LinearLayout)findViewById(R.id.layout_wallpapercontainer);
		//initialize actions
		btn_Flicker.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//check network is available or not
				if(MyApplication.isNetworkAvailable(MainActivity.this)){
					Intent intent=new Intent(MainActivity.this,FlickerActivity.class);
					startActivity(intent);
				}else{
					Toast.makeText(MainActivity.this, "Plese check your internet connection", Toast.LENGTH_LONG).show();
				}
				
				
			}
		});
	    btn_Refresh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				RefreshAll();
			}
		});
	    
	    //Set wallpaper for first screen:
	    RefreshAll();
	}
	/**
	 * Refresh all wallpapers
	 */
	private void RefreshAll() {
		
		// Old containers are dropped first, because every call adds all of them again.
		layoutWallpaperContainer.removeAllViews();
				
		 //Get All paths of image file.
		 allFilesPathStrings=new ArrayList<>();
		 
		 //Read from external directory
		 File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + MyApplication.FOLDER_NAME  + "/");
			if (folder != null) {
				File[] listOfFiles = folder.listFiles();  
				if (listOfFiles != null) {
					for (int i = 0; i < listOfFiles.length; i++){
						if  (listOfFiles[i].getAbsolutePath().contains(".jpg")) {
							String filePath = Uri.parse(listOfFiles[i].toString()).toString();
							allFilesPathStrings.add("file://" + filePath);
						}
					}
				}
			}
			
			//Add default wallpapers from assets
			for(int i=1;i<=24;i++){
				allFilesPathStrings.add("file:///android_asset/"+i+".jpg");
			}
			
			//Set this string to gloval object
			globV.setFilePaths(allFilesPathStrings);
			
		      
			//Set wallpapers
		      for (int i = 0; i < allFilesPathStrings.size(); i++) {
		    	  // A container is added to the layout only after its last slot (i % 8 == 7) or at
		    	  // the final path; other calls just fill slots of the pending container. With 26
		    	  // paths, containers are added at 7, 15, 23 and 25, and the last one holds two
		    	  // images.
		    	  if (i % 8 != 7 && i + 1 != allFilesPathStrings.size()) {
		    		  getView(i, allFilesPathStrings.get(i));
		    	  }else{
		    		  layoutWallpaperContainer.addView(getView(i, allFilesPathStrings.get(i))); 
		    	  }
		      }
		
	}
	/**
	 * This method returns a single container view which has 8 grids to show
	 */
	private View getView(int position,String path){
		// Slot inside the current container: slot 0 starts a freshly inflated view, and slots 1 to
		// 7 reuse the one held in the view field.
		int whichContainer=position%8;
		ImageView img1,img2,img3,img4,img5,img6,img7,img8;
		ImageView share_1,share_2,share_3,share_4,share_5,share_6,share_7,share_8;
		ImageView download_1,download_2,download_3,download_4,download_5,download_6,download_7,download_8;
		FrameLayout frame1,frame2,frame3,frame4,frame5,frame6,frame7,frame8;
		switch(whichContainer){
			case 0:				
				//Sub-layout 1
				view=View.inflate(this, R.layout.listitem_wallpaper, null);
				img1=(ImageView)view.findViewById(R.id.img_1);
				share_1=(ImageView)view.findViewById(R.id.btn_share_1);
				download_1=(ImageView)view.findViewById(R.id.btn_download_1);
				frame1=(FrameLayout)view.findViewById(R.id.layout_frame1);
				frame1.setVisibility(View.VISIBLE);
				download_1.setVisibility(View.GONE);
				setImageBackground(img1,share_1,path,position);
				break;
			case 1:
				//Sub-layout 2
				img2=(ImageView)view.findViewById(R.id.img_2);
				share_2=(ImageView)view.findViewById(R.id.btn_share_2);
				download_2=(ImageView)view.findViewById(R.id.btn_download_2);
				frame2=(FrameLayout)view.findViewById(R.id.layout_frame2);
				frame2.setVisibility(View.VISIBLE);
				download_2.setVisibility(View.GONE);
				setImageBackground(img2,share_2,path,position);
				break;
			case 2:
				//Sub-layout 3
				img3=(ImageView)view.findViewById(R.id.img_3);
				share_3=(ImageView)view.findViewById(R.id.btn_share_3);
				download_3=(ImageView)view.findViewById(R.id.btn_download_3);
				frame3=(FrameLayout)view.findViewById(R.id.layout_frame3);
				frame3.setVisibility(View.VISIBLE);
				download_3.setVisibility(View.GONE);
				setImageBackground(img3,share_3,path,position);
				break;
			case 3:
				//Sub-layout 4
				img4=(ImageView)view.findViewById(R.id.img_4);
				share_4=(ImageView)view.findViewById(R.id.btn_share_4);
				download_4=(ImageView)view.findViewById(R.id.btn_download_4);
				frame4=(FrameLayout)view.findViewById(R.id.layout_frame4);
				frame4.setVisibility(View.VISIBLE);
				download_4.setVisibility(View.GONE);
				setImageBackground(img4,share_4,path,position);
				break;
			case 4:
				//Sub-layout 5
				img5=(ImageView)view.findViewById(R.id.img_5);
				share_5=(ImageView)view.findViewById(R.id.btn_share_5);
				download_5=(ImageView)view.findViewById(R.id.btn_download_5);
				frame5=(FrameLayout)view.findViewById(R.id.layout_frame5);
				frame5.setVisibility(View.VISIBLE);
				download_5.setVisibility(View.GONE);
				setImageBackground(img5,share_5,path,position);
				break;
			case 5:
				//Sub-layout 6
				img6=(ImageView)view.findViewById(R.id.img_6);
				share_6=(ImageView)view.findViewById(R.id.btn_share_6);
				download_6=(ImageView)view.findViewById(R.id.btn_download_6);
				frame6=(FrameLayout)view.findViewById(R.id.layout_frame6);
				frame6.setVisibility(View.VISIBLE);
				download_6.setVisibility(View.GONE);
				setImageBackground(img6,share_6,path,position);
				break;
			case 6:
				//Sub-layout 7
				img7=(ImageView)view.findViewById(R.id.img_7);	
				share_7=(ImageView)view.findViewById(R.id.btn_share_7);
				download_7=(ImageView)view.findViewById(R.id.btn_download_7);
				frame7=(FrameLayout)view.findViewById(R.id.layout_frame7);
				frame7.setVisibility(View.VISIBLE);
				download_7.setVisibility(View.GONE);
				setImageBackground(img7,share_7,path,position);
				break;				
			case 7:
				//Sub-layout 8
				img8=(ImageView)view.findViewById(R.id.img_8);
				share_8=(ImageView)view.findViewById(R.id.btn_share_8);
				download_8=(ImageView)view.findViewById(R.id.btn_download_8);
				frame8=(FrameLayout)view.findViewById(R.id.layout_frame8);
				frame8.setVisibility(View.VISIBLE);
				download_8.setVisibility(View.GONE);
				setImageBackground(img8,share_8,path,position);
				break;				
		}
		// Returns the shared container, whether or not all eight slots are filled yet.
		return view;
	}
	/**
	 * Set background and action for wallpaper container
	 * @param img
	 * @param position
	 */
	private void setImageBackground(final ImageView img,ImageView share,String path,int position){
		img.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent intent=new Intent(MainActivity.this,WallpaperActivity.class);
			intent.putExtra("wallpaper", Integer.parseInt(arg0.getContentDescription().toString()));
			wallpaperClickedCounter++;
			// Keeps the counter in 0..4: taps 1 to 4 send showadd false, and the fifth wraps to 0
			// and sends true.
			wallpaperClickedCounter%=5;
			if(wallpaperClickedCounter%5 == 0){
				intent.putExtra("showadd", true);
			}else{
				intent.putExtra("showadd", false);
			}
			startActivity(intent);
		}
		});
		share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				int position=Integer.parseInt(arg0.getContentDescription().toString());
				Intent shareIntent=new Intent(Intent.ACTION_SEND);
				shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				shareIntent.setType("image/*");
				
				Uri uri;
				if(allFilesPathStrings.get(position).contains("asset")){
					String temp[]=allFilesPathStrings.get(position).split("/");
					String imageName=temp[temp.length-1];
					uri=Uri.parse("content://com.rennolia.wallpaper/"+imageName);
				}else{
					uri=Uri.parse(allFilesPathStrings.get(position));
				}
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri );
				startActivity(shareIntent);
			}
		});
		img.setContentDescription(position+"");
		share.setContentDescription(position+"");
		Picasso.with(this).load(path).resize(240, 400).into(img);
	}
	/**
	 * Returns the drawable object from assets of android
	 * @param image
	 * @return
	 */
	private Drawable getDrawable(String image){
		Drawable drawable = null;
		InputStream istr;
			try {
				istr = getAssets().open(image);
				drawable = Drawable.createFromStream(istr, null);

			} catch (IOException e) {
			}
			return drawable;
	}
}
