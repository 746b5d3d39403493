/*
 * Tests the main activity. Start shows the home screen, starts the service and adds one process
 * lifecycle observer. Location being off is asked to be turned on, and pairing scans and connects
 * to a cane in range. A scan connects only to a clear winner, a scan ended by its duration sends
 * no min-scan-period broadcast, and obstacles ahead beep at a rate set by their distance.
 * host.screen() gives the visible texts and host.spoken() the speech so far.
 */
package com.norvaza.rango;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.norvaza.gs_rango_kit.GSRangoService;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSObstacle;
import com.norvaza.host.RangoHost;
import com.norvaza.host.SimulatedCane;
import com.norvaza.openal_mob.OpenAL_MOBJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RangoActivityTest {

    private final RangoHost host = new RangoHost();

    @Test
    public void startShowsHomeAndStartsTheService() {
        host.start();

        assertEquals(Arrays.asList("Pair my cane"), host.screen());
        assertNotNull(GSRangoService.getInstance());
        // Exactly one observer is expected, so registering it a second time would fail this check.
        assertEquals(1, ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).getObserverCount());
    }

    @Test
    public void locationOffIsAskedOnBeforePairing() {
        LocationManager location = (LocationManager) host.application.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are turned off, so no location source is left.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        RangoActivity activity = host.start();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rango needs location to find your cane. Please turn location on.",
                shadowOf(dialog).getMessage().toString());
        // Confirming the dialog must open the system's location settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void pairingConnectsToTheCaneInRange() {
        SimulatedCane cane = new SimulatedCane("00:1E:C0:00:00:01", -50, "1.2", "20180921T145345");
        host.start().findViewById(R.id.pairingButton).performClick();
        host.run(100);
        assertEquals(Arrays.asList("Searching for your cane"), host.screen());

        // The cane advertises for 4000 ms. The extra 2500 ms lets the connection and first
        // exchanges complete.
        host.runAdvertising(4000, cane);
        host.run(2500);

        assertEquals(Arrays.asList("Connected"), host.screen().subList(0, 1));
        assertEquals(Arrays.asList("Rango connected"), host.spoken());
        assertTrue(cane.isConnected());
        // The first packet sent to a newly connected cane starts with 0xC1.
        assertTrue(cane.received.get(0).startsWith("packet 0xC1"));
        assertEquals(cane.address, GSRangoService.getInstance().getPairedRango().getBLEInfo().getIdentifier());
        assertEquals("1.2", GSRangoService.getInstance().getPairedRango().getDeviceInfo().getFirmwareVersion());
        // The pairing is stored under the "Rango" preferences. That stored address is what lets a
        // later start reconnect without a scan.
        assertTrue(host.application.getSharedPreferences("Rango", Context.MODE_PRIVATE).getAll().toString()
                .contains(cane.address));
    }

    /**
     * No cane, then two of close strength, then one much stronger: the scan connects only to a
     * clear winner.
     */
    @Test
    public void scanChoosesOnlyAClearWinner() {
        SimulatedCane near = new SimulatedCane("00:1E:C0:00:00:01", -50, "1.2", "20180921T145345");
        SimulatedCane far = new SimulatedCane("00:1E:C0:00:00:02", -52, "1.2", "20180921T145345");
        host.start().findViewById(R.id.pairingButton).performClick();

        // Without any advertising, the scan ends by reporting that no cane was found.
        host.run(3500);
        assertEquals(Arrays.asList("Searching for your cane", "No cane found"), host.screen());

        // At -50 and -52 dBm the two canes are only 2 dB apart. That is reported as many canes,
        // and neither is connected.
        host.runAdvertising(3500, near, far);
        assertEquals(Arrays.asList("Searching for your cane", "Many canes found"), host.screen());
        assertFalse(near.isConnected() || far.isConnected());

        // Raising the near cane to -30 dBm puts it 22 dB above the other, which makes it the clear
        // winner.
        near.rssi = -30;
        host.runAdvertising(1000, near, far);
        host.run(500);
        assertTrue(near.isConnected());
        assertFalse(far.isConnected());
    }

    @Test
    public void aScanEndedByItsDurationEndsItsBroadcasts() {
        host.start();

        // The scan lasts 1000 ms, and the 3500 ms run lets it end by its own duration.
        assertTrue(GSRangoService.getInstance().startScan(1000));
        host.run(3500);

        assertEquals(0, shadowOf(host.application).getBroadcastIntents().stream()
                .filter(intent -> GSRangoService.ACTION_MIN_SCAN_PERIOD_ELAPSED.equals(intent.getAction())).count());
    }

    @Test
    public void nearObstacleAheadBeepsAtItsDistance() {
        SimulatedCane cane = new SimulatedCane("00:1E:C0:00:00:01", -50, "1.2", "20180921T145345");
        host.startPaired(cane);

        // The last three obstacle arguments are its position, as blop.position shows. Obstacle 1
        // lies straight ahead at 0.8 and obstacle 2 off to the side.
        cane.sendObstacles(1, new GSObstacle(1, 0, 0f, 0.8f, 0f), new GSObstacle(2, 0, 0.9f, 0.3f, 0f));
        host.run(50);
        // The beep source is taken to be the first OpenAL source that has played at all.
        OpenAL_MOBJNI.Source blop = OpenAL_MOBJNI.SOURCES.values().stream()
                .filter(source -> source.plays > 0).findFirst().get();
        int plays = blop.plays;
        // Five fresh lists 200 ms apart keep the obstacle current for 1000 ms.
        for (int i = 0; i < 5; i++) {
            cane.sendObstacles(2 + i, new GSObstacle(1, 0, 0f, 0.8f, 0f));
            host.run(200);
        }
        // 0.8 ahead gives 4.86 beeps a second, one every 205 ms.
        assertEquals(5, blop.plays - plays, 1);
        assertArrayEquals(new float[] {0f, 0.8f, 0f}, blop.position, 1e-6f);

        // With this list, and after 1500 ms to settle, no further beeps come in the next second.
        cane.sendObstacles(7, new GSObstacle(1, 0, 0f, 1.5f, 0f), new GSObstacle(2, 0, 0.6f, 0.2f, 0f));
        host.run(1500);
        plays = blop.plays;
        host.run(1000);
        assertEquals(plays, blop.plays);

        // A single list that is not followed by others: after 1500 ms the beeping has stopped.
        cane.sendObstacles(8, new GSObstacle(1, 0, 0f, 0.8f, 0f));
        host.run(1500);
        plays = blop.plays;
        host.run(1000);
        assertEquals(plays, blop.plays);
    }
}
