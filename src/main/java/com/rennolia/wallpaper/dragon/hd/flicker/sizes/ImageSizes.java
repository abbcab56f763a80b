/*
 * Picks one image URL from a photo's size list by matching each entry's label against fixed Flickr
 * size names, with separate pickers for small, medium and large; each returns null when nothing
 * matches, including for an empty list.
 */
package com.rennolia.wallpaper.dragon.hd.flicker.sizes;

import java.util.ArrayList;

public class ImageSizes {
	
	
	static final private String Square ="Square";
	static final private String Medium ="Medium";

	static final private String Small = "Small";
	
	static final private String Medium_640 = "Medium 640";	
	static final private String Medium_800 = "Medium 800";
	
	static final private String Small_320 = "Small 320";
	
	static final private String Thumbnail = "Thumbnail";
	static final private String Large_Square = "Large Square";
		
	static final private String Original = "Original";	
	static final private String Large_2048 = "Large 2048";
	static final private String Large_1600 = "Large 1600";
	static final private String Large = "Large";
		
	public static String getSmallImage(ArrayList<ImageInfo> imageInfoList){
		for(int i=0; i < imageInfoList.size(); i++){
    		// Returns the first entry in list order whose label is any of the five small names,
    		// with no ranking among them; the String switch is case-sensitive and throws
    		// NullPointerException for a null label.
    		switch(imageInfoList.get(i).getLabel()){
    		case Square:
    			return imageInfoList.get(i).getSource();
    			
    			case Thumbnail:
    				return imageInfoList.get(i).getSource();
        			
    			case Small:        			
        			return imageInfoList.get(i).getSource();
        			
    			case Small_320:
        			return imageInfoList.get(i).getSource();
        			
    			case Large_Square:        			
        			return imageInfoList.get(i).getSource();        			
    			}
		}
		return null;
	}
	
	
	public static String getMediumImage(ArrayList<ImageInfo> imageInfoList){
		for(int i=0; i < imageInfoList.size(); i++){
    		// The first Medium, Medium 640 or Medium 800 entry in list order wins, so for a list
    		// holding Medium 800 then Medium the 800 source is returned.
    		switch(imageInfoList.get(i).getLabel()){
    		
    			case Medium:
    			    return imageInfoList.get(i).getSource();
        		    
    			case Medium_640:        			
        			return imageInfoList.get(i).getSource();
        			
    			
    			case Medium_800:        			
        			return imageInfoList.get(i).getSource();
        			
    			}
		}
		return null;
	}
	
	
	// Preference order: Original, Large 2048, Large 1600, Large
	public static String getLargeImage(ArrayList<ImageInfo> imageInfoList){
		// Each pass scans the whole list, so a higher rank wins wherever it sits: for [Large,
		// Original] the Original source is returned. Matching here ignores case, unlike the
		// switches above.
		for(int i=0; i < imageInfoList.size(); i++){
			if(imageInfoList.get(i).getLabel().equalsIgnoreCase(Original)){
				return imageInfoList.get(i).getSource();
			}
		}
		
		for(int i=0; i < imageInfoList.size(); i++){
			if(imageInfoList.get(i).getLabel().equalsIgnoreCase(Large_2048)){
				return imageInfoList.get(i).getSource();
			}
		}
		
		for(int i=0; i < imageInfoList.size(); i++){
			if(imageInfoList.get(i).getLabel().equalsIgnoreCase(Large_1600)){
				return imageInfoList.get(i).getSource();
			}
		}
		
		for(int i=0; i < imageInfoList.size(); i++){
			if(imageInfoList.get(i).getLabel().equalsIgnoreCase(Large)){
				return imageInfoList.get(i).getSource();
			}
		}
		
		return null;
	}

	

}
