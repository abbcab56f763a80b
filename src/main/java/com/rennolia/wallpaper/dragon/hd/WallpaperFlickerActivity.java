/*
 * Shows one wallpaper from an image list held by the application object and lets the user page
 * through it, download its large size, or set it as the device wallpaper. Each time the shown
 * position changes, setBackgroundImage either reuses the size info cached on that entry or starts
 * a background size lookup, whose listener caches the result and enables the buttons. Downloads go
 * through the system DownloadManager into a WallpaperDragon folder on external storage. A
 * receiver, registered in onCreate and removed in onDestroy, sets the wallpaper when a download
 * queued for that purpose completes. imgNo, imageInfoList, reference and downloadedImageName are
 * the state shared by the click handlers, the size listener and the receiver.
 */
package com.rennolia.wallpaper.dragon.hd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.rennolia.wallpaper.dragon.hd.classes.TouchImageView;
import com.rennolia.wallpaper.dragon.hd.dialogs.DialogInfo;
import com.rennolia.wallpaper.dragon.hd.flicker.FlickerData;
import com.rennolia.wallpaper.dragon.hd.flicker.FlickerImages;
import com.rennolia.wallpaper.dragon.hd.flicker.sizes.GetImageSizeTask;
import com.rennolia.wallpaper.dragon.hd.flicker.sizes.ImageInfo;
import com.rennolia.wallpaper.dragon.hd.flicker.sizes.ImageInfoContainer;
import com.rennolia.wallpaper.dragon.hd.flicker.sizes.ImageSizes;
import com.rennolia.wallpaper.dragon.hd.interfaces.OnReceiveImageSizes;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class WallpaperFlickerActivity extends Activity
{
	private TextView txt_loading;
	private TouchImageView background;
	private ImageView btn_Back,btn_Next,btn_SetWallpaper,btn_Download;

	/**
	 * Index into imagesList of the shown wallpaper. Back and Next only move it while it stays
	 * between 0 and size-1.
	 */
	private int imgNo;
	/**
	 * ID of the most recently queued download; the receiver reacts only to a completion carrying
	 * this ID.
	 */
	private long reference;
	private MyApplication globV;
	private FlickerImages flickerData;
	private ArrayList<FlickerData> imagesList;
	private ArrayList<ImageInfo> imageInfoList;

	/**
	 * Maps each queued download ID to true when the file only needs saving, or false when it
	 * should become the wallpaper once it completes.
	 */
	private HashMap<Long,Boolean> wallpaperDownloadStatus;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flicker_wallpaper);

		globV = (MyApplication)getApplicationContext();

		final AdView adView=(AdView)findViewById(R.id.adView);
		// The banner stays hidden until an ad actually loads, so no empty space shows.
		adView.setVisibility(View.GONE);
		AdRequest adRequest=new AdRequest.Builder().build();
		/*Show ADD*/
		adView.setAdListener(new AdListener()
		{
			public void onAdLoaded()
			{
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
			}
		});

		adView.loadAd(adRequest);
		// Requires the starting intent to carry extras, with a boolean "showadd" and a string
		// "index". Without extras, getExtras() returns null and this line throws.
		if(getIntent().getExtras().getBoolean("showadd"))
		{
			final InterstitialAd interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(getResources().getString(R.string.interId));
			/*Load ADD*/
			interstitial.loadAd(adRequest);
			/*Listener*/
		 	interstitial.setAdListener(new AdListener()
		 	{
		 		public void onAdLoaded()
		 		{
		 			super.onAdLoaded();
		 			// The interstitial is shown as soon as it finishes loading.
		 			interstitial.show();
		 		}
			 });
		}

		flickerData = globV.getFlickerData();
		imagesList = flickerData.getImagesList();
		// The index arrives as a string, so a non-numeric value throws NumberFormatException here.
		imgNo = Integer.parseInt(getIntent().getExtras().getString("index"));

		background = (TouchImageView) findViewById(R.id.imageView1);
		btn_Back = (ImageView)findViewById(R.id.btn_back);
		btn_SetWallpaper = (ImageView)findViewById(R.id.btn_setwallpaper);
		btn_Next = (ImageView)findViewById(R.id.btn_next);
		btn_Download = (ImageView)findViewById(R.id.btn_download);

		txt_loading = (TextView)findViewById(R.id.txt_loading);

		wallpaperDownloadStatus = new HashMap<Long,Boolean>();

		btn_Download.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(imageInfoList == null)
				{
					Toast.makeText(WallpaperFlickerActivity.this, "Please wait a moment. We are loading images in high resolution",Toast.LENGTH_LONG).show();
				}
				else
				{
					String imgURL =  ImageSizes.getLargeImage(imageInfoList);
					String[] temp =  imgURL.split("/");
					// The file name is the last path segment of the large image URL, so
					// ".../abc_b.jpg" gives "abc_b.jpg". file_download saves under the same name,
					// which lets the existence check find it.
					final String imageName =  temp[temp.length - 1];

					// Avoids queuing the same file again if a decodable copy is already on disk.
					if(isBitmapDownloadedAlready(imageName))
					{
						Toast.makeText(WallpaperFlickerActivity.this, "Wallpaper Already Downloaded",Toast.LENGTH_LONG).show();
					}
					else
					{
						file_download(imgURL,true);
						Toast.makeText(WallpaperFlickerActivity.this, "Downloading image",Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		// Runs only after every view is looked up, because it calls UpdateButtonUI, which touches
		// the buttons and the loading text.
		setBackgroundImage();

		btn_Back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if(imgNo > 0)
				{
					imgNo = imgNo-1;
					setBackgroundImage();
				}
				else
				{
					Toast.makeText(WallpaperFlickerActivity.this, "You are already on first Wallpaper",Toast.LENGTH_LONG).show();
				}
			}
		});

		btn_Next.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if((imgNo +1) < imagesList.size())
				{
					imgNo = imgNo+1;
					setBackgroundImage();
				}
				else
				{
					Toast.makeText(WallpaperFlickerActivity.this, "No more wallpapers",Toast.LENGTH_LONG).show();
				}
			}
		});

		btn_SetWallpaper.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Nothing happens until the user presses Yes in this confirmation dialog.
				final DialogInfo dialog = new DialogInfo(WallpaperFlickerActivity.this);
				dialog.show();

				dialog.getButtonYes().setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						if(imageInfoList == null)
						{
							Toast.makeText(WallpaperFlickerActivity.this, "Please wait a moment. We are loading images in high resolution",Toast.LENGTH_LONG).show();
						}
						else
						{
							String imgURL =  ImageSizes.getLargeImage(imageInfoList);
							String[] temp =  imgURL.split("/");
							final String imageName =  temp[temp.length - 1];

							// If the file is already on disk, it becomes the wallpaper at once.
							// Otherwise it is queued with justDownload false, and the receiver
							// sets it when the download completes.
							if(isBitmapDownloadedAlready(imageName))
							{
								WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
								try
								{
									// getBitmapFromSDCard also brings up the home screen.
									myWallpaperManager.setBitmap(getBitmapFromSDCard(imageName));
									myWallpaperManager.setWallpaperOffsetSteps(0.5f, 0.5f);
								}
								catch (IOException e)
								{
									e.printStackTrace();
								}
							}
							else
							{
								file_download(ImageSizes.getLargeImage(imageInfoList),false);
							}

							// The dialog stays open when sizes are still unknown, so the user can
							// press Yes again after they arrive.
							dialog.dismiss();
						}
					}
				});
			}
		});

		UpdateButtonUI();

		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Listens for every download completion; the receiver filters by ID itself.
		registerReceiver(receiver,filter);
	}

	/**
	 * imageInfoList null means the sizes of the current image are not known yet.
	 */
	private void UpdateButtonUI()
	{
		if(imageInfoList == null)
		{
			btn_Download.setEnabled(false);
			btn_SetWallpaper.setEnabled(false);
			txt_loading.setVisibility(View.VISIBLE);
			btn_Download.setImageResource(R.drawable.download);
			btn_SetWallpaper.setImageResource(R.drawable.set_wallpaperr);
		}
		else
		{
			// Once sizes are known, the buttons switch to their active icons and the loading text
			// is hidden.
			btn_Download.setEnabled(true);
			btn_SetWallpaper.setEnabled(true);
			txt_loading.setVisibility(View.GONE);
			btn_Download.setImageResource(R.drawable.download_click);
			btn_SetWallpaper.setImageResource(R.drawable.set_wallpaperr_click);
		}
	}

	private void setBackgroundImage()
	{
		if(imagesList.get(imgNo).getImageInfoContainer() == null)
		{
			// Clearing it here disables the buttons until the size lookup for this entry returns.
			imageInfoList = null;

			if(MyApplication.isNetworkAvailable(this))
			{
				// The task carries the position, so the listener can store the result on the right
				// entry even if the user has paged on.
				GetImageSizeTask imageSizeTask = new GetImageSizeTask(imgNo,listener,imagesList.get(imgNo).getId());
				imageSizeTask.execute();
			}
			else
			{
				// When offline, no lookup runs, so this entry's buttons stay disabled until it is
				// shown again while connected.
				Toast.makeText(this, "Internet is not connected",Toast.LENGTH_LONG).show();
			}

			// The entry's preview URL is shown while the sizes are still unknown.
			Picasso.with(this).load(imagesList.get(imgNo).getPhotoURL()).into(background);
		}
		else
		{
			imageInfoList = imagesList.get(imgNo).getImageInfoContainer().getImageinfoList();
			// With cached sizes, the medium version is shown instead.
			Picasso.with(this).load(ImageSizes.getMediumImage(imageInfoList)).into(background);
		}

		UpdateButtonUI();
	}

	/**
	 * Name of the file from the latest file_download call, read by the receiver. Each new download
	 * overwrites it.
	 */
	String downloadedImageName = null;
	public void file_download(String url, boolean justDownload)
	{
		if(!MyApplication.isNetworkAvailable(this))
		{
			Toast.makeText(this, "Internet is not connected",Toast.LENGTH_LONG).show();
		}
		else
		{
			// getExternalStoragePublicDirectory("/WallpaperDragon") resolves to this same folder,
			// so the DownloadManager destination, this mkdirs and the later decode paths all point
			// to one place.
			File direct = new File(Environment.getExternalStorageDirectory()+"/WallpaperDragon");

			String[] temp =  url.split("/");
			downloadedImageName =  temp[temp.length - 1];

			if(!direct.exists())
					{direct.mkdirs();}

			DownloadManager mgr=(DownloadManager)getSystemService(DOWNLOAD_SERVICE);
			Uri downloadUri = Uri.parse(url);
			DownloadManager.Request request = new DownloadManager.Request(downloadUri);
			// Allows Wi-Fi or mobile data, but not roaming.
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
		    .setAllowedOverRoaming(false).setTitle("Wallpaper Dragon").setDescription("Downloading wallpaper")
		    .setDestinationInExternalPublicDir("/WallpaperDragon", downloadedImageName);
			// Only the newest ID is kept, so a completion for an earlier request no longer matches
			// reference.
			reference = mgr.enqueue(request);

			// Records the purpose of this download for the receiver.
			if(justDownload)
				{wallpaperDownloadStatus.put(reference,true);}
			else
				{wallpaperDownloadStatus.put(reference,false);}
		}
	}

	BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Defaults to -1 when the broadcast carries no download ID.
			long ref = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

			if(reference == ref)
			{
				Boolean justDownload = wallpaperDownloadStatus.get(reference);
				// A false value marks a download queued from the Set Wallpaper dialog.
				if(justDownload == false)
				{
					WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
					try
					{
						myWallpaperManager.setBitmap(getBitmapFromSDCard(downloadedImageName));
						myWallpaperManager.setWallpaperOffsetSteps(0.5f, 0.5f);
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * Decodes with inSampleSize 2, so a 2048x1536 file yields a 1024x768 bitmap. It then starts
	 * the home screen as a new task. Any exception is swallowed, and the method returns null when
	 * decoding fails.
	 */
	private Bitmap getBitmapFromSDCard(String imageName)
	{
	     Bitmap bitmap = null;
	     try
	     {
	    	 BitmapFactory.Options options = new BitmapFactory.Options();
	    	 options.inSampleSize = 2;
	         bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/WallpaperDragon/"+imageName,options);

	         Intent startMain = new Intent(Intent.ACTION_MAIN);
	         startMain.addCategory(Intent.CATEGORY_HOME);
	         startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	         startActivity(startMain);
	     }
	     catch(Exception e)
	     {}
	     
	     return bitmap;
	 }

	/**
	 * Tests for the file by decoding it, so a missing file or one that is not a decodable image
	 * both count as not downloaded.
	 */
	private Boolean isBitmapDownloadedAlready(String imageName)
	{
		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/WallpaperDragon/" + imageName, options);
			if (bitmap != null)
				return true;
		}
		catch (Exception e)
		{}

		return false;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(receiver);
	}

    /**
     * Callback from GetImageSizeTask, carrying the size info and the position it was requested
     * for.
     */
    OnReceiveImageSizes listener = new OnReceiveImageSizes()
	{
        @Override
        public void onImageSizeReceive(ImageInfoContainer result,int position)
        {
        	super.onImageSizeReceive(result, position);
        	// Cached on the entry, so returning to this position reuses it without another lookup.
        	imagesList.get(position).setImageInfoContainer(result);
        	
        	// The size task may finish after the user has paged on; the result is cached for its
        	// own position, but only becomes the active imageInfoList if that position is still
        	// shown.
        	if(imgNo == position)
	        	imageInfoList = imagesList.get(imgNo).getImageInfoContainer().getImageinfoList();

            // Refreshes the buttons from whatever imageInfoList now holds.
            UpdateButtonUI();
        }
    };
}
