/*
 * Callback through which GPSUtil passes on each location fix it keeps as the best so far.
 */
package com.norrevik.core.listeners;

import android.location.Location;

public interface GPSUtilLocationListener {

    public void onLocationChanged(Location location);

}
