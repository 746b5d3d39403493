package com.norvaza.rango;

import android.location.Address;

/**
 * The place found for a position by reverse geocoding; its getters return null for what the
 * geocoder did not know.
 */
public class GSReverseGeocodingResult {
    private final Address mAddress;

    /**
     * Package-private, so only this package builds results. The address must not be null, since
     * every getter reads it.
     */
    GSReverseGeocodingResult(Address address) {
        mAddress = address;
    }

    public String getName() {
        return mAddress.getFeatureName();
    }

    public String getThoroughfare() {
        return mAddress.getThoroughfare();
    }

    public String getSubThoroughfare() {
        return mAddress.getSubThoroughfare();
    }

    /**
     * Where the place itself is, which may differ from the position it was looked up for.
     */
    public GSLocation getLocation() {
        // Android's Address throws IllegalStateException here when it holds no latitude or
        // longitude.
        return new GSLocation(mAddress.getLatitude(), mAddress.getLongitude());
    }
}
