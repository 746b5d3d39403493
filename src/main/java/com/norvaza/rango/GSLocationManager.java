package com.norvaza.rango;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.HandlerThread;
import android.util.Log;

import java.io.IOException;
import java.util.List;

/**
 * A singleton that follows the phone's GPS position while started and reverse-geocodes each
 * position into a place.
 */
public class GSLocationManager {
    public static final String TAG = GSLocationManager.class.getSimpleName();

    /**
     * Updates come no more often than about every 5 s, and only after a move of 5 m.
     */
    private static final long MIN_UPDATE_TIME_MS = 5000;
    private static final float MIN_UPDATE_DISTANCE_M = 5;

    private static final GSLocationManager ourInstance = new GSLocationManager();

    /**
     * Updates and the geocoder's blocking look-ups run on this thread, off the main thread; it
     * lives from start() to stop().
     */
    private HandlerThread mLocationThread;
    private Geocoder mGeocoder;
    /**
     * Written on the location thread and read from others, hence volatile.
     */
    private volatile GSLocation mLastLocation;
    private volatile GSReverseGeocodingResult mLastReverseGeocodingResult;

    public static GSLocationManager getInstance() {
        return ourInstance;
    }

    private GSLocationManager() {
    }

    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mLastLocation = new GSLocation(location.getLatitude(), location.getLongitude());

            // A position with no place found clears the previous place rather than keep one
            // that may be far behind.
            GSReverseGeocodingResult result = null;
            try {
                // The look-up blocks on the network, which is why updates are delivered on
                // mLocationThread. Only one address is asked for.
                List<Address> addresses = mGeocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty())
                    result = new GSReverseGeocodingResult(addresses.get(0));
            } catch (IOException e) {
                // The Geocoder throws this when the network or the service is unavailable. The
                // place then clears.
                Log.e(TAG, "Reverse geocoding failed", e);
            }
            mLastReverseGeocodingResult = result;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private LocationManager getLocationManager() {
        return (LocationManager) RangoApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Whether the phone's location setting is on, with either GPS or network positioning.
     */
    public boolean isLocationServiceEnabled() {
        LocationManager locationManager = getLocationManager();
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Needs the location permission granted.
     */
    public void start() {
        // A second start reuses the running thread.
        if (mLocationThread == null) {
            mLocationThread = new HandlerThread(TAG);
            mLocationThread.start();
        }
        // The geocoder must exist before updates are asked for, since the listener uses it.
        mGeocoder = new Geocoder(RangoApplication.getContext());
        // Without the location permission, this throws SecurityException.
        getLocationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_UPDATE_TIME_MS, MIN_UPDATE_DISTANCE_M, mLocationListener, mLocationThread.getLooper());
    }

    /**
     * The last position and place are kept.
     */
    public void stop() {
        // Updates are removed before the thread quits, so none is posted to a dead looper.
        getLocationManager().removeUpdates(mLocationListener);
        if (mLocationThread != null) {
            // quitSafely lets messages already due run first.
            mLocationThread.quitSafely();
            mLocationThread = null;
        }
    }

    /**
     * Null until the first position arrives.
     */
    public GSLocation getLastLocation() {
        return mLastLocation;
    }

    /**
     * Null until a place is found, and again after a position with no place.
     */
    public GSReverseGeocodingResult getLastReverseGeocodingResult() {
        return mLastReverseGeocodingResult;
    }
}
