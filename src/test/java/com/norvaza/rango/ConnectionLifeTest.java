/*
 * Robolectric tests for the cane connection over its whole life. They cover restoring a paired
 * cane when the app starts again, reconnecting after the link drops, a cane that announces it is
 * shutting down, and asking for Bluetooth when it is turned off. Each test drives a RangoHost,
 * which holds the application, activity and service, against a SimulatedCane that plays the
 * peripheral. host.run lets queued and delayed work proceed between steps.
 */
package com.norvaza.rango;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.norvaza.gs_rango_kit.gs_packet_kit.GSPacketProtocol;
import com.norvaza.host.RangoHost;
import com.norvaza.host.SimulatedCane;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowService;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConnectionLifeTest {

    /**
     * JUnit builds a new test instance for each test method, so every test starts with its own
     * disconnected cane. Firmware "1.2" with this build date is the version that
     * FirmwareUpgradeTest treats as current, so no upgrade offer gets in the way.
     */
    private final SimulatedCane cane = new SimulatedCane("00:1E:C0:00:00:01", -50, "1.2", "20180921T145345");

    /** In use: the cane is connected and shown so, and the location is followed; out of use, none. */
    private void assertInUse(RangoHost host, boolean inUse) {
        // The three checks must agree: the cane link, the location listener and the "Connected"
        // text on screen.
        assertEquals(inUse, cane.isConnected());
        LocationManager location = (LocationManager) host.application.getSystemService(Context.LOCATION_SERVICE);
        // A registered location update listener is the sign that the location is being followed.
        assertEquals(inUse, !shadowOf(location).getLocationUpdateListeners().isEmpty());
        // The screen dump is the failure message, so a mismatch shows what was on screen.
        assertEquals(host.screen().toString(), inUse, host.screen().contains("Connected"));
    }

    @Test
    public void pairedCaneIsReconnectedAtStartAndAfterTheLinkDrops() {
        RangoHost first = new RangoHost();
        first.startPaired(cane);
        ShadowService service = shadowOf(first.service.get());
        assertFalse(service.isForegroundStopped());
        // The activity is torn down in the platform's order before the service, as on a real exit.
        first.activity.pause().stop().destroy();
        first.service.destroy();
        assertTrue(service.isForegroundStopped());
        assertFalse(cane.isConnected());

        // The new host is never given the cane. A reconnect here can only come from the pairing
        // that the first host stored.
        RangoHost host = new RangoHost();
        host.start();
        host.run(1000);
        // With no LE scan callbacks registered, the cane was reached by its stored address and not
        // by scanning.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        assertEquals(R.drawable.rango_notification_icon,
                shadowOf(host.service.get()).getLastForegroundNotification().getSmallIcon().getResId());
        assertInUse(host, true);

        // Two different drop statuses go through the same cycle: an announcement, the waiting
        // screen, then a reconnect.
        for (int status : new int[] {19, 8}) {
            cane.dropLink(status);
            // Idling the main looper lets the disconnect callbacks run before the speech and
            // screen are read.
            shadowOf(Looper.getMainLooper()).idle();
            List<String> spoken = host.spoken();
            assertEquals("Rango disconnected", spoken.get(spoken.size() - 1));
            assertTrue(host.screen().toString(), host.screen().contains("Waiting for your cane"));
            // Under Robolectric the looper clock moves on by about 1 s while the link is torn down,
            // so the reconnect due 1 s later is already asked for here; it completes below.
            host.run(1000);
            assertInUse(host, true);
        }
    }

    @Test
    public void caneShuttingDownIsAnnouncedAndDisconnected() {
        RangoHost host = new RangoHost();
        host.startPaired(cane);
        assertInUse(host, true);
        // Clearing the record means the assertion below sees only what the cane gets after its
        // shutdown notice.
        cane.received.clear();

        cane.send(GSPacketProtocol.SHUTTING_DOWN_PACKET_ID, null);
        host.run(300);

        assertTrue(host.spoken().contains("Rango shut down"));
        // The cane must get exactly this one message, in SimulatedCane's recorded form, in reply
        // to its shutdown notice.
        assertEquals("[command 01, text K]", cane.received.toString());
        assertTrue(host.screen().toString(), host.screen().contains("Waiting for your cane"));
        assertInUse(host, false);
    }

    @Test
    public void bluetoothTurnedOffIsAskedBackOn() {
        RangoHost host = new RangoHost();
        RangoActivity activity = host.start();
        // The shadow adapter state and the broadcast are separate. Both are set so the app's
        // receiver and any state check it makes see Bluetooth off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        host.application.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        host.run(100);

        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
