/*
 * Runs a Flickr photo search for the fixed term "dragon" off the UI thread and hands the parsed
 * page to an OnTaskComplete callback on the UI thread. doInBackground builds the URL with
 * API.getFlickerAPI, reads the whole response, strips the JSONP wrapper, and copies stat, page,
 * pages and each photo's owner, id, server, secret and farm into a FlickerImages. Any exception
 * ends parsing early, and whatever was filled in so far is still delivered.
 */
package com.rennolia.wallpaper.dragon.hd.flicker;

import android.content.Context;
import android.os.AsyncTask;

import com.rennolia.wallpaper.dragon.hd.flicker.sizes.ImageInfo;
import com.rennolia.wallpaper.dragon.hd.flicker.sizes.ImageInfoContainer;
import com.rennolia.wallpaper.dragon.hd.interfaces.OnTaskComplete;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetFlickerImagesTask extends AsyncTask<Void, Void, FlickerImages> {
	
	private OnTaskComplete onTaskComplete;
	/**
	 * The defaults of 40 and 1 are overwritten by the constructor, the only one shown.
	 */
	private int imagesToLoad = 40;
	private int pageNo = 1;
	private Context context;
	
	public GetFlickerImagesTask(Context context, OnTaskComplete onTaskComplete, int imagesToLoad, int pageNo){
		
		this.pageNo = pageNo;
		this.imagesToLoad = imagesToLoad;
		this.context = context;
		this.onTaskComplete = onTaskComplete;
	}

	@Override
	protected FlickerImages  doInBackground(Void... params) {
		
		// imagesToLoad becomes per_page and pageNo becomes page, so 40 and 2 ask for photos 41 to
		// 80 of the search results.
		String postUrl = API.getFlickerAPI("dragon", pageNo, imagesToLoad);
	
		FlickerImages flicker = new FlickerImages();
	    	try{
		    	
	    		HttpClient httpclient = new DefaultHttpClient();
		    	 
		    	HttpPost httppost = new HttpPost(postUrl);	    	 
		    	
		    	HttpResponse response = httpclient.execute(httppost);
		    			    	 
		     	// Lines are joined without their line breaks, which JSON treats as plain
		     	// whitespace between tokens.
		     	BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
		     	 
		     	StringBuilder s = new StringBuilder();
		    	
		    	String sResponse;
			    	 
		    	 while ((sResponse = reader.readLine()) != null) {
		    	    s.append(sResponse);
		    	 }
		    	 reader.close();
		    	 // A new client is made for each call and its connection manager is shut down once
		    	 // the body has been read.
		    	 httpclient.getConnectionManager().shutdown();
		    	 
		    	 // Strip the JSONP wrapper "jsonFlickrApi(...)"
		    	 String result = s.toString();
		    	 // The search URL carries no nojsoncallback flag, so the body arrives wrapped;
		    	 // removing the prefix and then the last character turns
		    	 // jsonFlickrApi({"stat":"ok"}) into {"stat":"ok"}.
		    	 String json = result.replace("jsonFlickrApi(", "");
		    	 // An empty body makes length() - 1 equal -1, so substring throws and the catch
		    	 // returns the still empty FlickerImages.
		    	 json = json.substring(0, json.length() - 1);
		    	 JSONObject jsonResponse =  new JSONObject(json);
		    	 
		    	 // stats is set only when the key exists; any value other than ok, compared
		    	 // ignoring case, counts as failure.
		    	 if(jsonResponse.has("stat")){
		    		 String stat = jsonResponse.getString("stat");
		    		 if(stat.equalsIgnoreCase("ok")){
		    			 flicker.setStats(true);
		    		 }
		    		 else{
		    			 flicker.setStats(false);
		    		 }
		    	 }
		    	 
		    	 ArrayList<FlickerData> imagesList = new ArrayList<FlickerData>();
		    	 
		    	 // Without a photos object the images list is never set on the result.
		    	 if(jsonResponse.has("photos")){
		    		
		    		 JSONObject jobj = jsonResponse.getJSONObject("photos");
		    		 
		    		 if(jobj.has("page")){
		    			 flicker.setPageNo(jobj.getInt("page"));
		    		 }
		    		 
		    		 if(jobj.has("pages")){
		    			 flicker.setTotalPages(jobj.getInt("pages"));
		    		 }
		    				    		
    				// getJSONArray throws when photo is absent, so page and totalPages may already
    				// be set while the images list is not.
    				JSONArray jsonArray = jobj.getJSONArray("photo");
		    		
		    		for(int i=0; i < jsonArray.length(); i++){
		    			
		    			FlickerData image = new FlickerData();
		    		
		    			JSONObject  jsonObj = jsonArray.getJSONObject(i);
			    		 
		    			// Checking has and isNull skips both missing keys and explicit JSON nulls,
		    			// leaving those fields as FlickerData had them; getString also turns a
		    			// numeric farm into text.
		    			if(jsonObj.has("owner") && !jsonObj.isNull("owner")){
		    		       image.setOwner(jsonObj.getString("owner"));
			    		 }
			    		 if(jsonObj.has("id") && !jsonObj.isNull("id")){
			    			 image.setId(jsonObj.getString("id"));
			    		 }
			    		 if(jsonObj.has("server") && !jsonObj.isNull("server")){
			    			 image.setServer(jsonObj.getString("server"));
			    		 }
			    		 if(jsonObj.has("secret") && !jsonObj.isNull("secret")){
			    			 image.setSecret(jsonObj.getString("secret"));
			    		 }
			    		 if(jsonObj.has("farm") && !jsonObj.isNull("farm")){
			    			 image.setFarm(jsonObj.getString("farm"));
			    		 }
			    		    			 
			    		// Every array entry adds one FlickerData even if all its fields were
			    		// skipped, so list indexes follow the response order.
			    		imagesList.add(image);
		    		}
		    		flicker.setImagesList(imagesList);
		    		return flicker;
		    	}
		    	return flicker; 
	    	}
	    	catch(Exception e){
	    		
	    	}
	    	return flicker;
	}
	
	
	
	/**
	 * Same request and parsing as GetImageSizeTask.doInBackground; the size URL asks for plain
	 * JSON, so no wrapper is stripped.
	 */
	private ImageInfoContainer getImageSize(String photo_id) {
		
		String postUrl = API.getSizeAPI(photo_id);
	
		ImageInfoContainer imageInfoContainer = new ImageInfoContainer();
	    	try{
		    	
	    		HttpClient httpclient = new DefaultHttpClient();
		    	 
		    	HttpPost httppost = new HttpPost(postUrl);	    	 
		    	
		    	HttpResponse response = httpclient.execute(httppost);
		    			    	 
		     	BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
		     	 
		     	StringBuilder s = new StringBuilder();
		    	
		    	String sResponse;
			    	 
		    	 while ((sResponse = reader.readLine()) != null) {
		    	    s.append(sResponse);
		    	 }
		    	 reader.close();
		    	 httpclient.getConnectionManager().shutdown();
		    	
		    	 String json = s.toString();
		    	 
		    	 JSONObject jsonResponse =  new JSONObject(json);
		    	 
		    	 
		    	 ArrayList<ImageInfo> imageInfoList = new ArrayList<ImageInfo>();
		    	 
		    	 if(jsonResponse.has("stat")){
		    		 String stat = jsonResponse.getString("stat");
		    		 if(stat.equalsIgnoreCase("ok")){
		    			 imageInfoContainer.setStats(true);
		    		 }
		    		 else{
		    			 imageInfoContainer.setStats(false);
		    		 }
		    	 }
		    	
		    	 if(jsonResponse.has("sizes")){
		    		
		    		
		    		 JSONObject jobj = jsonResponse.getJSONObject("sizes");
		    		 
		    		 JSONArray jsonArray = jobj.getJSONArray("size");
		    		 
		    		 for(int i=0; i < jsonArray.length(); i++){
		    			 
		    			 ImageInfo image = new ImageInfo();
		    			 JSONObject  jsonObj = jsonArray.getJSONObject(i);
			    		 
			    		
			    		 if(jsonObj.has("height")  && !jsonObj.isNull("height")){
		    		       image.setHeight(jsonObj.getString("height"));
			    		 }
			    		 if(jsonObj.has("label")  && !jsonObj.isNull("label")){
			    			 image.setLabel(jsonObj.getString("label"));
			    		 }
			    		 if(jsonObj.has("source")  && !jsonObj.isNull("source")){
			    			 image.setSource(jsonObj.getString("source"));
			    		 }
			    		 if(jsonObj.has("width")  && !jsonObj.isNull("width")){
			    			 image.setWidth(jsonObj.getString("width"));
			    		 }
			    		
			    		 imageInfoList.add(image);
			    	 }
		    		 imageInfoContainer.setImageinfoList(imageInfoList);
		    		  
		    		 return imageInfoContainer;
		    	}
		    	return imageInfoContainer; 
	    	}
	    	catch(Exception e){
	    		
	    	}
	    	return imageInfoContainer;
}
	
		
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(FlickerImages result) {
		super.onPostExecute(result);
		
		// Runs on the UI thread; doInBackground returns the object it created on every path, so
		// the callback gets a non-null result and must judge it by stats and the list.
		onTaskComplete.onComplete(result);
	}

}
