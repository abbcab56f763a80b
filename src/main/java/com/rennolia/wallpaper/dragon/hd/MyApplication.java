package com.rennolia.wallpaper.dragon.hd;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rennolia.wallpaper.dragon.hd.flicker.FlickerImages;

import java.util.ArrayList;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

/**
 * ACRA crash reporting is activated by ACRA.init in onCreate.
 */
@ReportsCrashes(formKey = "",
	mailTo = "crash-reports@mail.example")
public class MyApplication extends Application {
	
	//Global variables here
	private ArrayList<String> allFilesPathStrings;
	private FlickerImages flickerResult;
	
	/**
	 * The folder under external storage root that is scanned for .jpg wallpapers.
	 */
	public static final String FOLDER_NAME="WallpaperDragon";
	public static final String DOWNLOAD_TITLE="Wallpaper Dragon";
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		ACRA.init(this);
	}
	/**
	 * Set flicker Search Result to Global Object
	 * @param flickerResult
	 */
	public void setFlickerData(FlickerImages flickerResult){
		this.flickerResult=flickerResult;
	}
	/**
	 * Return stored flicker search results
	 * @return
	 */
	public FlickerImages getFlickerData(){
		return flickerResult;
	}
	/**
	 * Set file paths of all wallpapers
	 * @param allPaths
	 */
	public void setFilePaths(ArrayList<String> allPaths){
		this.allFilesPathStrings=allPaths;
	}
	/**
	 * Return file paths of all wallpapers
	 * @return
	 */
	public ArrayList<String> getFilePaths(){
		return allFilesPathStrings;
	}
	
	/**
	 * Returns false both when there is no active network and when it is not connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

}
