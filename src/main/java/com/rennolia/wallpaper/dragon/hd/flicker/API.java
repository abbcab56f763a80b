package com.rennolia.wallpaper.dragon.hd.flicker;

public class API {
	// Open Flickr Developer Account and get the API Key.
	 private static final String API_KEY = "&api_key=YOUR_FLICKR_API_KEY"; //flicker Api Key 
	 
	 private static final String FORMAT = "&format=json";
	 private static final String CALL_BACK = "&nojsoncallback=1";

	 // Flickr's address unless the system property flickr.api.url names another, such as a stand-in.
	 private static final String BASE_URL = "https://api.flickr.com/services/rest/?";
	 private static final String METHOD_PHOTOS = "&method=flickr.photos.search"; //Flicker method for getting flicker images list
	 private static final String SEARCH_TEXT = "&text=";  
	 private static final String PER_PAGE = "&per_page="; //Images count per page
	 private static final String PAGE_NO = "&page=";
	  
	 
	 private static final String METHOD_SIZES = "&method=flickr.photos.getSizes"; //Flicker method for getting different image resolution
	 private static final String PHOTO_ID = "&photo_id=";
	
	/* Returns string for Flicker Request 
	   gallery          Name of gallery  
	   pageNo			Page No
	   perPage			images count to load  per request
	 */
	 public static String getFlickerAPI(String gallery, int pageNo, int perPage){
		 
		 // Example: ("dragon", 1, 40) ends in "&text=dragon&format=json&per_page=40&page=1".
		 // Values go in unencoded, and without nojsoncallback the reply comes wrapped as JSONP.
		 String api = System.getProperty("flickr.api.url", BASE_URL) +  METHOD_PHOTOS + API_KEY + SEARCH_TEXT + gallery + FORMAT + PER_PAGE + perPage + PAGE_NO + pageNo ; 
		   
		 return api;
	}
	 
	 public static String getSizeAPI(String photo_id){
		 // Includes nojsoncallback=1, so this reply is plain JSON with no wrapper to strip.
		 String api = System.getProperty("flickr.api.url", BASE_URL) + METHOD_SIZES + API_KEY + PHOTO_ID + photo_id + FORMAT + CALL_BACK;
		 return api;
	 }

}
