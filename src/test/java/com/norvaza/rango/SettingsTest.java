/*
 * One sequential test walks the settings screen through the unpaired, connected, disconnected and
 * reconnected states. Each step depends on the state the previous one left. It checks which items
 * each state offers and what they do: a Training notice, user guide and contact intents, a find
 * sound to the cane, a shutdown, and an unpair that clears the stored peripheral and leaves
 * foreground.
 */
package com.norvaza.rango;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.norvaza.gs_rango_kit.GSBLEPeripheral;
import com.norvaza.gs_rango_kit.gs_packet_kit.GSPacketProtocol;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSSound;
import com.norvaza.host.RangoHost;
import com.norvaza.host.SimulatedCane;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Assigned inside the test before showSettings, which reads its activity.
     */
    private RangoHost host;

    /**
     * Opens settings and lets the screen update before host.screen() is read.
     */
    private void showSettings() {
        host.activity.get().findViewById(R.id.settingsButton).performClick();
        host.run(100);
    }

    @Test
    public void settingsScreensFollowTheStateAndTheirItemsAct() {
        SimulatedCane cane = new SimulatedCane("00:1E:C0:00:00:01", -50, "1.2", "20180921T145345");
        host = new RangoHost();
        RangoActivity activity = host.start();
        showSettings();
        List<String> unpaired = host.screen();
        // Unpaired, the Training item is offered but unpairing is not.
        assertTrue(unpaired.toString(), unpaired.contains("Training") && !unpaired.contains("Unpair my cane"));
        host.tapSetting("Training");
        assertEquals("Training is coming in a later version.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Dismissing the dialog keeps it from covering the taps that follow.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        host.tapSetting("User guide");
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, guide.getAction());
        assertEquals("http://localhost/rango/user-guide", guide.getDataString());
        host.tapSetting("Contact us");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@localhost?subject=Rango&body=Hello,", mail.getDataString());

        // Going home brings back the pairing button used to connect the cane.
        activity.findViewById(R.id.homeButton).performClick();
        host.run(100);
        activity.findViewById(R.id.pairingButton).performClick();
        host.runAdvertising(4000, cane);
        host.run(2500);
        showSettings();
        host.tapSetting("Find my cane");
        // The last packet sent is the find sound: byte 0 is the packet id and byte 1 the tone's
        // ordinal.
        byte[] sound = cane.receivedPackets.get(cane.receivedPackets.size() - 1);
        assertEquals(GSPacketProtocol.SOUND_PACKET_ID, sound[0]);
        assertEquals(GSSound.SOUND_TONES.SOUND_TONE_FIND_RANGO.ordinal(), sound[1]);

        // The cane answers the shutdown with its shutting-down packet and switches off.
        host.tapSetting("Shut down my cane");
        assertTrue(cane.received.toString(),
                cane.receivedPackets.stream().anyMatch(p -> p[0] == GSPacketProtocol.SHUTDOWN_PACKET_ID));
        assertFalse(cane.isConnected());
        List<String> disconnected = host.screen();
        // Disconnected but still paired, unpairing is offered and finding is not.
        assertTrue(disconnected.toString(), disconnected.contains("Unpair my cane") && !disconnected.contains("Find my cane"));

        // Turning the simulated cane back on lets the app reconnect within the 1500 ms run.
        cane.on = true;
        host.run(1500);
        assertTrue(host.screen().toString(), host.screen().contains("Find my cane"));
        host.tapSetting("Unpair my cane");
        assertFalse(cane.isConnected());
        // After unpairing, no peripheral can be loaded from the stored preferences.
        assertNull(GSBLEPeripheral.loadFromSharedPreferences(
                host.application.getSharedPreferences("Rango", Context.MODE_PRIVATE)));
        assertTrue(shadowOf(host.service.get()).isForegroundStopped());
        assertEquals("[Pair my cane]", host.screen().toString());
    }
}
