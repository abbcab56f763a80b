/*
 * Tracks the device location with the platform LocationManager and keeps the best fix seen. start
 * registers one listener with each enabled provider, network and GPS, for every update with no
 * minimum time or distance. Each update is weighed against the stored fix, and the winner is
 * stored and then passed to the optional GPSUtilLocationListener. getLocation returns that fix,
 * which is null before the first update, and stop removes the listener.
 */
package com.norrevik.core.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.norrevik.core.CoreConstants;
import com.norrevik.core.listeners.GPSUtilLocationListener;

public class GPSUtil {

    private Context context = null;
    private LocationManager locationManager = null;
    private Location currentLocation = null;
    private GPSUtilLocationListener gpsUtilLocationListener = null;

    /**
     * One instance serves both providers, so their fixes compete with each other and one
     * removeUpdates call detaches both.
     */
    LocationListener locationListener = new LocationListener() {

        public void onLocationChanged(Location location) {

            // The callback gets the kept fix, which may be the earlier one rather than the fix
            // just delivered.
            currentLocation = getBetterLocation(location, currentLocation);

            if (gpsUtilLocationListener != null) {
                gpsUtilLocationListener.onLocationChanged(currentLocation);
            }

        }

        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        public void onProviderEnabled(String s) {

        }

        public void onProviderDisabled(String s) {

        }


        // Age decides first: a fix more than 180000 ms newer always wins, and one more than that
        // older always loses, whatever the accuracy.
        private Location getBetterLocation(Location newLocation, Location currentBestLocation) {
            if (currentBestLocation == null)
                return newLocation;

            long timeDelta = newLocation.getTime() - currentBestLocation.getTime();
            boolean isSignificantlyNewer = timeDelta > CoreConstants.THREE_MINUTES;
            boolean isSignificantlyOlder = timeDelta < -CoreConstants.THREE_MINUTES;
            boolean isNewer = timeDelta > 0;

            if (isSignificantlyNewer)
                return newLocation;
            else if (isSignificantlyOlder)
                return currentBestLocation;

            // Accuracy is a radius, so smaller is better; the cast truncates, so 30.9 against 30.2
            // gives 0, which is neither more nor less accurate, and a newer fix then wins.
            int accuracyDelta = (int) (newLocation.getAccuracy() - currentBestLocation.getAccuracy());
            boolean isLessAccurate = accuracyDelta > 0;
            boolean isMoreAccurate = accuracyDelta < 0;
            boolean isSignificantlyLessAccurate = accuracyDelta > 200;
            boolean isFromSameProvider = isSameProvider(newLocation.getProvider(), currentBestLocation.getProvider());

            // Example, one minute newer than a 30 m fix: a 100 m fix wins only from the same
            // provider (delta 70), while a 250 m fix loses because 220 exceeds 200.
            if (isMoreAccurate)
                return newLocation;
            else if (isNewer && !isLessAccurate)
                return newLocation;
            else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider)
                return newLocation;

            return currentBestLocation;
        }

        private boolean isSameProvider(String provider1, String provider2) {
            if (provider1 == null)
                return provider2 == null;

            return provider1.equals(provider2);
        }

    };

    // Constructor
    public GPSUtil(Context context) {

        this.context = context;
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);

    }

    // Is Network Provider
    public boolean isNetworkProviderEnabled() {

        // The provider must be both enabled and listed by getAllProviders.
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) &&
                locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER);

    }

    // Is GPS Provider
    public boolean isGPSProviderEnabled() {

        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER);

    }

    // Get last known location
    private Location getLastKnownLocation() {

        // Returns the newer cached fix of the two providers, with a missing one counting as time
        // 0; on a tie, including both missing, the network fix is returned, and it may be null.
        Location lastKnown1 = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location lastKnown2 = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        long lastTime1 = (lastKnown1 == null ? 0 : lastKnown1.getTime());
        long lastTime2 = (lastKnown2 == null ? 0 : lastKnown2.getTime());

        long diff = lastTime1 - lastTime2;
        Location ret;

        if (diff > 0) {
            ret = lastKnown1;
        } else {
            ret = lastKnown2;
        }

        return ret;
    }

    // Start GPS tracking
    public void start() {
        // Providers that are not enabled now are not registered; with neither enabled, no updates
        // arrive.
        if (isNetworkProviderEnabled()) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        }

        if (isGPSProviderEnabled()) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        }
    }

    // Stop GPS tracking
    public void stop() {
        locationManager.removeUpdates(locationListener);
    }

    // Set on location listener
    public void setOnLocationListener(GPSUtilLocationListener gpsUtilLocationListener) {
        this.gpsUtilLocationListener = gpsUtilLocationListener;
    }

    // Get location
    public Location getLocation() {
        return currentLocation;
    }

}
