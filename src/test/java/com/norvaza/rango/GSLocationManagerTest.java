/*
 * Tests the GSLocationManager singleton. With permission and the GPS provider enabled it reports
 * location as on. start registers for updates, and a simulated GPS fix is reverse geocoded on the
 * manager's own thread into a named place. stop unregisters, and turning location off flips the
 * check. The private fields mGeocoder and mLocationThread are reached by reflection, so renaming
 * them breaks this test.
 */
package com.norvaza.rango;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.HandlerThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GSLocationManagerTest {

    @Test
    public void startFollowsPositionAndPlaceUntilStop() {
        Context context = RuntimeEnvironment.getApplication();
        // The permission is granted before start, so registering for updates is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager platform = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        platform.setLocationEnabled(true);
        platform.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GSLocationManager manager = GSLocationManager.getInstance();
        assertTrue(manager.isLocationServiceEnabled());

        manager.start();
        Address address = new Address(Locale.US);
        address.setFeatureName("Sheridan Road");
        address.setLatitude(41.88);
        address.setLongitude(-87.63);
        // The geocoder answer is set before the fix arrives, so the lookup that the fix triggers
        // returns this address.
        shadowOf((Geocoder) ReflectionHelpers.getField(manager, "mGeocoder")).setFromLocation(Collections.singletonList(address));
        platform.simulateLocation(position(41.8805, -87.63));
        // Updates are handled on the manager's HandlerThread, so its looper must be idled before
        // the results exist.
        shadowOf(((HandlerThread) ReflectionHelpers.getField(manager, "mLocationThread")).getLooper()).idle();

        assertEquals("Sheridan Road", manager.getLastReverseGeocodingResult().getName());
        // The fix is 0.0005° of latitude north of the address. At about 111,195 m per degree that
        // is 0.0005 × 111,195 ≈ 55.6 m, checked to within 0.5 m.
        assertEquals(55.6, manager.getLastLocation().distanceFrom(manager.getLastReverseGeocodingResult().getLocation()), 0.5);

        manager.stop();
        assertTrue(platform.getLocationUpdateListeners().isEmpty());

        platform.setLocationEnabled(false);
        assertFalse(manager.isLocationServiceEnabled());
    }

    /**
     * Package-private so other tests in this package can build GPS fixes.
     */
    static Location position(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }
}
