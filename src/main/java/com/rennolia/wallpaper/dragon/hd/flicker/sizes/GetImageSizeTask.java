/*
 * Fetches the available sizes of one Flickr photo in the background and reports them, with the
 * caller's position index, to an OnReceiveImageSizes callback on the UI thread. doInBackground
 * calls the URL from API.getSizeAPI, parses the body as plain JSON, and copies stat plus each
 * size's height, label, source and width into an ImageInfoContainer that ImageSizes can then
 * search by label.
 */
package com.rennolia.wallpaper.dragon.hd.flicker.sizes;

import android.os.AsyncTask;

import com.rennolia.wallpaper.dragon.hd.flicker.API;
import com.rennolia.wallpaper.dragon.hd.interfaces.OnReceiveImageSizes;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetImageSizeTask extends AsyncTask<Void, Void, ImageInfoContainer> {
	
	private OnReceiveImageSizes onReceiveImageSizes;
	/**
	 * Passed back untouched so the receiver knows which of its images these sizes belong to.
	 */
	private int position;
	private String photoID;
	
	public GetImageSizeTask(int imgNo, OnReceiveImageSizes onReceiveImageSizes, String photo_id){
		this.photoID= photo_id;
		this.onReceiveImageSizes = onReceiveImageSizes;
		this.position = imgNo;
	}

	@Override
	protected ImageInfoContainer doInBackground(Void... params) {
		
		String postUrl = API.getSizeAPI(photoID);
	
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
		    	 
		    	 // The size URL includes nojsoncallback=1, so unlike the photo search there is no
		    	 // JSONP wrapper to strip before parsing.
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
		    		 
		    		 // A missing size array throws, and the catch returns the container with stats
		    		 // possibly set but imageinfoList still null, so receivers should check both.
		    		 JSONArray jsonArray = jobj.getJSONArray("size");
		    		 
		    		 for(int i=0; i < jsonArray.length(); i++){
		    			 
		    			 ImageInfo image = new ImageInfo();
		    			 JSONObject  jsonObj = jsonArray.getJSONObject(i);
			    		 
			    		
			    		 // Height and width stay strings; a missing or null key leaves that
			    		 // ImageInfo field unset.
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
	protected void onPostExecute(ImageInfoContainer result) {
		super.onPostExecute(result);
		// Always hands over a non-null container, even after a network or parse failure.
		onReceiveImageSizes.onImageSizeReceive(result, position);
	}

}
