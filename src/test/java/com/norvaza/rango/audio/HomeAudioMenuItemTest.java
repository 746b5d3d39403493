/*
 * Checks the sentence the home item of the audio menu speaks for a position. followPosition takes
 * the GSLocationManager singleton through start, one simulated GPS fix with the places the shadow
 * geocoder returns, and stop, and onValidate is read only after that.
 */
package com.norvaza.rango.audio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.HandlerThread;

import com.norvaza.rango.GSLocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HomeAudioMenuItemTest {

    @Test
    public void homeItemSaysThePlaceNearOrAtIt() {
        Address address = new Address(Locale.US);
        address.setFeatureName("Sheridan Road");
        address.setThoroughfare("Sheridan Road");
        address.setLatitude(41.88);
        address.setLongitude(-87.63);
        List<Address> addresses = new ArrayList<>();
        addresses.add(address);
        HomeAudioMenuItem item = new HomeAudioMenuItem();

        // 0.0005 degrees of latitude is about 55 m from the address, the far case.
        followPosition(addresses, 41.8805, -87.63);
        // The spoken text is also the assertion message, so a failure shows the whole sentence.
        assertTrue(item.onValidate(), item.onValidate().startsWith("You are near the street Sheridan Road. "));

        // 0.00001 degrees is about 1 m away, the close case, where the sentence names the place
        // itself.
        followPosition(addresses, 41.88001, -87.63);
        assertTrue(item.onValidate(), item.onValidate().startsWith("You are Sheridan Road. "));
    }

    @Test
    public void homeItemSaysLocationUnavailableWithoutAPlace() {
        // An empty address list stands for a geocoder that finds no place for the position.
        followPosition(new ArrayList<Address>(), 41.8805, -87.63);
        assertTrue(new HomeAudioMenuItem().onValidate().startsWith("Your location is unavailable. "));
    }

    /**
     * Starts the location manager, feeds one position with the places the geocoder finds for it,
     * and stops.
     */
    private static void followPosition(List<Address> places, double latitude, double longitude) {
        Context context = RuntimeEnvironment.getApplication();
        // The permission and the enabled GPS provider are set up before start() is called.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager platform = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        platform.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GSLocationManager manager = GSLocationManager.getInstance();
        manager.start();
        // The geocoder is read from the manager's private field after start(), and its shadow
        // answers every lookup with these places.
        shadowOf((Geocoder) ReflectionHelpers.getField(manager, "mGeocoder")).setFromLocation(places);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        platform.simulateLocation(location);
        // Idling this looper before stop() runs any work the fix posted to the manager's location
        // thread.
        shadowOf(((HandlerThread) ReflectionHelpers.getField(manager, "mLocationThread")).getLooper()).idle();
        manager.stop();
    }
}
