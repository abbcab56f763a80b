/*
 * Shows a growing grid of images loaded page by page with GetFlickerImagesTask. onCreate starts
 * page 1 and the ads, and each scroll stop reported by MyScrollView requests the next page.
 * onTaskComplete merges every page into flickerResult, appends rows of eight and publishes the
 * list to MyApplication. The load-more view's visibility guards against overlapping page requests.
 * A tap on an image opens WallpaperFlickerActivity with its index. A tap on its download button
 * fetches the image sizes when they are not cached, then hands the large image to DownloadManager
 * unless a readable file of that name already exists.
 */
package com.rennolia.wallpaper.dragon.hd;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.rennolia.wallpaper.dragon.hd.classes.MyScrollView;
import com.rennolia.wallpaper.dragon.hd.flicker.FlickerImages;
import com.rennolia.wallpaper.dragon.hd.flicker.GetFlickerImagesTask;
import com.rennolia.wallpaper.dragon.hd.flicker.sizes.GetImageSizeTask;
import com.rennolia.wallpaper.dragon.hd.flicker.sizes.ImageInfo;
import com.rennolia.wallpaper.dragon.hd.flicker.sizes.ImageInfoContainer;
import com.rennolia.wallpaper.dragon.hd.flicker.sizes.ImageSizes;
import com.rennolia.wallpaper.dragon.hd.interfaces.OnReceiveImageSizes;
import com.rennolia.wallpaper.dragon.hd.interfaces.OnScrollChange;
import com.rennolia.wallpaper.dragon.hd.interfaces.OnTaskComplete;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FlickerActivity extends Activity {
	private LinearLayout layoutWallpaperContainer;
	private MyScrollView scrollView;
	private MyApplication globV;
	/**
	 * Every loaded page merged into one list, which rows look up by index; it stays null until the
	 * first page with a list arrives.
	 */
	private FlickerImages flickerResult;
	private RelativeLayout layoutLoadMore;
	/**
	 * Id returned by the last DownloadManager enqueue.
	 */
	private long reference;
	/**
	 * Counts image taps modulo 5 to decide when the opened activity is told to show an ad.
	 */
	private int wallpaperClickedCounter = 0;

	private OnTaskComplete onTaskComplete = new OnTaskComplete() {

		@Override
		public void onComplete(FlickerImages result) {
			layoutLoadMore.setVisibility(View.GONE);
			// A failed request leaves the images list unset; such a page adds nothing.
			if (result == null || result.getImagesList() == null) {
				return;
			}

			// The first page becomes the merged list itself; rows start at 0, 8 and 16, so 24
			// items give three full rows.
			if (flickerResult == null) {
				flickerResult = result;

				// each row view shows eight images
				for (int i = 0; i < result.getImagesList().size(); i += 8) {
					layoutWallpaperContainer.addView(getView(i));
				}
			} else {
				if (result != null) {
					// New rows start at the old size: with 24 items and 24 more, rows start at 24,
					// 32 and 40, and a short last row from an earlier page stays short.
					int startingIndexOfLoadMore = flickerResult.getImagesList()
							.size();
					// Paging fields come from the latest page; pageNo decides the next request in
					// the scroll listener.
					flickerResult.setPageNo(result.getPageNo());
					flickerResult.setStats(result.getStats());
					flickerResult.setTotalPages(result.getTotalPages());
					flickerResult.getImagesList().addAll(result.getImagesList());

					for (int i = startingIndexOfLoadMore; i < flickerResult
							.getImagesList().size(); i += 8) {
						layoutWallpaperContainer.addView(getView(i));
					}
				}
			}

			// The merged list is published to the application object after every page that loads.
			globV.setFlickerData(flickerResult);
		}
	};

	private OnScrollChange listener = new OnScrollChange() {
		@Override
		public void onScrollStopped() {
			super.onScrollStopped();
			// A visible indicator means a request is pending, so a scroll stop then does nothing
			// until onComplete hides it. While flickerResult is null, no request is made and the
			// view stays shown.
			if (layoutLoadMore.getVisibility() != View.VISIBLE) {
				layoutLoadMore.setVisibility(View.VISIBLE);
				if (flickerResult != null) {
					if (flickerResult.getPageNo() < flickerResult
							.getTotalPages()) {
						if (MyApplication.isNetworkAvailable(FlickerActivity.this)) {
							// Same arguments as the first load except the page number, which is
							// pageNo + 1.
							new GetFlickerImagesTask(FlickerActivity.this,
									onTaskComplete, 24, flickerResult
											.getPageNo() + 1).execute();
						} else {
							// No request runs, so the indicator is hidden again and the next
							// scroll stop can try once more.
							layoutLoadMore.setVisibility(View.GONE);
							Toast.makeText(FlickerActivity.this,
									"Internet is not connected",
									Toast.LENGTH_LONG).show();
						}

					} else {
						// Here the indicator stays visible, so later scroll stops skip this block
						// and the message appears only once.
						Toast.makeText(FlickerActivity.this,
								"No more images to load", 100).show();
					}
				}
			}
		}
	};

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flicker);

		// ad settings
		final AdView adView = (AdView) findViewById(R.id.adView);
		// The banner stays hidden until an ad loads, and the listener then shows it.
		adView.setVisibility(View.GONE);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
			}
		});
		adView.loadAd(adRequest);

		// The interstitial is shown as soon as it loads, using the same request as the banner.
		final InterstitialAd interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(R.string.interId));
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				interstitial.show();
			}
		});

		// end of ad settings

		layoutWallpaperContainer = (LinearLayout) findViewById(R.id.layout_wallpapercontainer);
		scrollView = (MyScrollView) findViewById(R.id.scrollview);
		layoutLoadMore = (RelativeLayout) findViewById(R.id.layout_loadmore);
		scrollView.setScrollChangeListener(listener);

		// The cast holds only if MyApplication is the application class; that object receives the
		// merged list.
		globV = (MyApplication) getApplicationContext();
		if (MyApplication.isNetworkAvailable(this)) {
			new GetFlickerImagesTask(FlickerActivity.this, onTaskComplete, 24	, 1).execute();
		} else {
			Toast.makeText(FlickerActivity.this, "Internet is not connected",
					Toast.LENGTH_LONG).show();
			// finish() does not return from onCreate, so the receiver below is still registered
			// and onDestroy still unregisters it.
			finish();
		}

		// Set The Complete Listener
		IntentFilter filter = new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, filter);
	}

	/**
	 * Builds one row for items position to position + 7. Only frames that have an item are shown
	 * (LoadImage hides the rest again, as the layout has them) and the share buttons are hidden.
	 */
	private View getView(int position) {
		View view = View.inflate(this, R.layout.listitem_wallpaper, null);
		ImageView img_1 = (ImageView) view.findViewById(R.id.img_1);
		ImageView img_2 = (ImageView) view.findViewById(R.id.img_2);
		ImageView img_3 = (ImageView) view.findViewById(R.id.img_3);
		ImageView img_4 = (ImageView) view.findViewById(R.id.img_4);
		ImageView img_5 = (ImageView) view.findViewById(R.id.img_5);
		ImageView img_6 = (ImageView) view.findViewById(R.id.img_6);
		ImageView img_7 = (ImageView) view.findViewById(R.id.img_7);
		ImageView img_8 = (ImageView) view.findViewById(R.id.img_8);
		ImageView btn_share_1 = (ImageView) view.findViewById(R.id.btn_share_1);
		ImageView btn_share_2 = (ImageView) view.findViewById(R.id.btn_share_2);
		ImageView btn_share_3 = (ImageView) view.findViewById(R.id.btn_share_3);
		ImageView btn_share_4 = (ImageView) view.findViewById(R.id.btn_share_4);
		ImageView btn_share_5 = (ImageView) view.findViewById(R.id.btn_share_5);
		ImageView btn_share_6 = (ImageView) view.findViewById(R.id.btn_share_6);
		ImageView btn_share_7 = (ImageView) view.findViewById(R.id.btn_share_7);
		ImageView btn_share_8 = (ImageView) view.findViewById(R.id.btn_share_8);
		ImageView btn_download_1 = (ImageView) view
				.findViewById(R.id.btn_download_1);
		ImageView btn_download_2 = (ImageView) view
				.findViewById(R.id.btn_download_2);
		ImageView btn_download_3 = (ImageView) view
				.findViewById(R.id.btn_download_3);
		ImageView btn_download_4 = (ImageView) view
				.findViewById(R.id.btn_download_4);
		ImageView btn_download_5 = (ImageView) view
				.findViewById(R.id.btn_download_5);
		ImageView btn_download_6 = (ImageView) view
				.findViewById(R.id.btn_download_6);
		ImageView btn_download_7 = (ImageView) view
				.findViewById(R.id.btn_download_7);
		ImageView btn_download_8 = (ImageView) view
				.findViewById(R.id.btn_download_8);
		FrameLayout frame1 = (FrameLayout) view.findViewById(R.id.layout_frame1);
		FrameLayout frame2 = (FrameLayout) view.findViewById(R.id.layout_frame2);
		FrameLayout frame3 = (FrameLayout) view.findViewById(R.id.layout_frame3);
		FrameLayout frame4 = (FrameLayout) view.findViewById(R.id.layout_frame4);
		FrameLayout frame5 = (FrameLayout) view.findViewById(R.id.layout_frame5);
		FrameLayout frame6 = (FrameLayout) view.findViewById(R.id.layout_frame6);
		FrameLayout frame7 = (FrameLayout) view.findViewById(R.id.layout_frame7);
		FrameLayout frame8 = (FrameLayout) view.findViewById(R.id.layout_frame8);

		frame1.setVisibility(View.VISIBLE);
		frame2.setVisibility(View.VISIBLE);
		frame3.setVisibility(View.VISIBLE);
		frame4.setVisibility(View.VISIBLE);
		frame5.setVisibility(View.VISIBLE);
		frame6.setVisibility(View.VISIBLE);
		frame7.setVisibility(View.VISIBLE);
		frame8.setVisibility(View.VISIBLE);

		btn_share_1.setVisibility(View.GONE);
		btn_share_2.setVisibility(View.GONE);
		btn_share_3.setVisibility(View.GONE);
		btn_share_4.setVisibility(View.GONE);
		btn_share_5.setVisibility(View.GONE);
		btn_share_6.setVisibility(View.GONE);
		btn_share_7.setVisibility(View.GONE);
		btn_share_8.setVisibility(View.GONE);

		// For a row at 16 with 20 items, img_1 to img_4 show items 16 to 19, and the frames of
		// img_5 to img_8 are hidden.
		LoadImage(img_1, btn_download_1, position);
		LoadImage(img_2, btn_download_2, position + 1);
		LoadImage(img_3, btn_download_3, position + 2);
		LoadImage(img_4, btn_download_4, position + 3);
		LoadImage(img_5, btn_download_5, position + 4);
		LoadImage(img_6, btn_download_6, position + 5);
		LoadImage(img_7, btn_download_7, position + 6);
		LoadImage(img_8, btn_download_8, position + 7);

		return view;
	}

	private void LoadImage(ImageView img, final ImageView download_button,
			int position) {
		// INVISIBLE rather than GONE keeps the frame's space, so a short row keeps its layout.
		if (position >= flickerResult.getImagesList().size()) {
			((View) img.getParent()).setVisibility(View.INVISIBLE);
			return;
		}
		// The index is stored as text on both views; the click handlers read it back, either as a
		// string extra or parsed to an int.
		img.setContentDescription("" + position);
		download_button.setContentDescription("" + position);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent myIntent = new Intent(FlickerActivity.this,
						WallpaperFlickerActivity.class);
				myIntent.putExtra("index", arg0.getContentDescription()
						.toString());

				// The counter runs 1, 2, 3, 4, 0, so the fifth, tenth and every later
				// multiple-of-five tap sends showadd true.
				wallpaperClickedCounter++;
				wallpaperClickedCounter = wallpaperClickedCounter % 5;
				if (wallpaperClickedCounter % 5 == 0)
					myIntent.putExtra("showadd", true);
				else
					myIntent.putExtra("showadd", false);
				
				startActivity(myIntent);
			}
		});

		download_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int position = Integer.parseInt(arg0.getContentDescription()
						.toString());
				// Sizes are cached per item; the first tap fetches them asynchronously and
				// onReceiveImageSizesListener continues the download, while later taps use the
				// cache.
				if (flickerResult.getImagesList().get(position)
						.getImageInfoContainer() == null) {
					if (MyApplication.isNetworkAvailable(FlickerActivity.this)) {
						new GetImageSizeTask(position,
								onReceiveImageSizesListener, flickerResult
										.getImagesList().get(position).getId())
								.execute();
					} else {
						Toast.makeText(FlickerActivity.this,
								"Internet is not connected", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					ArrayList<ImageInfo> imageInfoList = flickerResult
							.getImagesList().get(position)
							.getImageInfoContainer().getImageinfoList();
					String imgURL = ImageSizes.getLargeImage(imageInfoList);
					// The file name is the URL's last path segment, so a/b/c.jpg gives c.jpg, and
					// that name is checked in the download folder.
					String[] temp = imgURL.split("/");
					String imageName = temp[temp.length - 1];
					if (isBitmapDownloadedAlready(imageName) == false) {
						file_download(imgURL);
						// The button is hidden whether the download is queued or the file already
						// exists, so this row's button cannot start it again.
						download_button.setVisibility(View.GONE);
					} else {
						download_button.setVisibility(View.GONE);
						Toast.makeText(FlickerActivity.this,
								"Image is already downloaded",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		// Picasso loads the photo URL into the view asynchronously; with no URL the view stays
		// empty.
		String large = flickerResult.getImagesList().get(position).getPhotoURL();
		if (large != null) {
			Picasso.with(this).load(large).into(img);
		}
	}

	/**
	 * Reads an asset file into a Drawable, returning null if it cannot be opened.
	 */
	private Drawable getDrawable(String image) {
		Drawable drawable = null;
		try {
			drawable = Drawable.createFromStream(getAssets()
					.open(image), null);
		} catch (IOException e1) {
		}
		return drawable;
	}

	public void file_download(String url) {
		if (MyApplication.isNetworkAvailable(FlickerActivity.this) == false) {
			Toast.makeText(FlickerActivity.this, "Internet is not connected",
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(FlickerActivity.this,
					"Downloading will start in a moment", Toast.LENGTH_LONG)
					.show();
			// The folder is created under the external storage root before the request; it has the
			// same name as the download destination and the folder isBitmapDownloadedAlready
			// reads.
			File direct = new File(Environment.getExternalStorageDirectory()
					+ "/WallpaperDragon");
			String[] temp = url.split("/");
			String downloadedImageName = temp[temp.length - 1];

			if (!direct.exists()) {
				direct.mkdirs();
			}

			DownloadManager mgr = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
			Uri downloadUri = Uri.parse(url);
			DownloadManager.Request request = new DownloadManager.Request(
					downloadUri);

			// Allows Wi-Fi or mobile data but not roaming; the file keeps the URL's last segment
			// as its name in the public WallpaperDragon folder.
			request.setAllowedNetworkTypes(
					DownloadManager.Request.NETWORK_WIFI
							| DownloadManager.Request.NETWORK_MOBILE)
					.setAllowedOverRoaming(false)
					.setTitle("Wallpaper Dragon")
					.setDescription("Downloading wallpaper")
					.setDestinationInExternalPublicDir("/WallpaperDragon",
							downloadedImageName);

			reference = mgr.enqueue(request);

		}
	}

	OnReceiveImageSizes onReceiveImageSizesListener = new OnReceiveImageSizes() {
		@Override
		public void onImageSizeReceive(ImageInfoContainer result, int position) {
			super.onImageSizeReceive(result, position);
			// The result is stored even when null, so a failed lookup leaves the item uncached and
			// the next tap fetches again.
			flickerResult.getImagesList().get(position)
					.setImageInfoContainer(result);

			if (result != null) {

				// Same name check and download as the cached branch in LoadImage.
				String imgURL = ImageSizes.getLargeImage(result
						.getImageinfoList());
				String[] temp = imgURL.split("/");
				String imageName = temp[temp.length - 1];
				if (isBitmapDownloadedAlready(imageName) == false) {
					file_download(imgURL);
				} else {

					Toast.makeText(FlickerActivity.this,
							"Image is already downloaded", Toast.LENGTH_LONG)
							.show();
				}
			}
		}
	};

	/**
	 * A file counts as downloaded only if it decodes as a bitmap; a missing or unreadable file, or
	 * any exception, gives false. inSampleSize 2 decodes at half width and half height, a quarter
	 * of the pixels.
	 */
	private Boolean isBitmapDownloadedAlready(String imageName) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory
					.decodeFile(
							Environment.getExternalStorageDirectory()
									+ "/WallpaperDragon/" + imageName,
							options);
			if (bitmap != null) {
				return true;
			} else {
				return false;
			}
		} catch (Exception ex) {
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
	}
}
