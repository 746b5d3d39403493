package com.norvaza.rango;

import android.location.Location;

/**
 * A position on the Earth, in degrees.
 */
public class GSLocation {
    private final double mLatitude;
    private final double mLongitude;

    public GSLocation(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    /**
     * Distance in metres to the other position, along the Earth's surface.
     */
    public double distanceFrom(GSLocation other) {
        float[] results = new float[1];
        // distanceBetween works on the WGS84 ellipsoid and gives a float, which is widened here.
        Location.distanceBetween(mLatitude, mLongitude, other.mLatitude, other.mLongitude, results);
        return results[0];
    }
}
