/*
 * Tests the firmware upgrade flow. A cane reporting older firmware gets an offer. Tapping the
 * circle and confirming the dialog starts the upgrade, whose progress appears as the circle's
 * text, and the cane comes back with new firmware. Cancelling, a silent bootloader or Bluetooth
 * turning off each return to the offer, and a cane already on current firmware is offered nothing.
 * pair sets the activity field that tapCircleAndConfirm reads, so it must run first.
 */
package com.norvaza.rango;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSDevice;
import com.norvaza.host.RangoHost;
import com.norvaza.host.SimulatedCane;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeTest {

    private final RangoHost host = new RangoHost();
    private RangoActivity activity;

    /**
     * Pairs a cane reporting the given firmware and keeps the activity for later view lookups.
     */
    private SimulatedCane pair(String firmwareVersion, String firmwareBuildDate) {
        SimulatedCane cane = new SimulatedCane("00:1E:C0:00:00:01", -50, firmwareVersion, firmwareBuildDate);
        activity = host.startPaired(cane);
        return cane;
    }

    /** Taps the circle, then the positive button of the dialog it opens. */
    private void tapCircleAndConfirm() {
        ViewGroup circles = activity.findViewById(R.id.circleLayout);
        // The circle that is tapped is the last child of the circle layout.
        circles.getChildAt(circles.getChildCount() - 1).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void upgradeShowsProgressThenCompletes() {
        // Version "1.0" is older than the "1.2" the cane later reports, so an upgrade is offered.
        pair("1.0", "20170505T050505");
        // Index 1 of the screen texts holds the circle's prompt.
        assertEquals("Tap to upgrade", host.screen().get(1));
        assertTrue(host.spoken().contains("A new firmware is available for your cane"));

        // Every text the circle shows is recorded. Progress values are overwritten before any
        // assertion could read the view.
        List<String> circleTexts = new ArrayList<>();
        ((TextView) activity.findViewById(R.id.circleTextView)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) { circleTexts.add(s.toString()); }
        });
        tapCircleAndConfirm();
        host.run(500);

        // Only the first three texts are checked: the start at 0.0 %, one step in between and the
        // end at 100.0 %.
        assertEquals(List.of("0.0 %", "84.6 %", "100.0 %"), circleTexts.subList(0, 3));
        assertEquals("The upgrade is finished", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(host.spoken().contains("The upgrade is finished"));
        // Right after the upgrade the cane is away, so the first screen text is the waiting
        // message.
        assertEquals(List.of("Waiting for your cane"), host.screen().subList(0, 1));

        // The cane restarts into its new firmware and is reconnected.
        host.run(2500);
        assertEquals(List.of("Connected"), host.screen().subList(0, 1));
        GSDevice deviceInfo = host.service.get().getPairedRango().getDeviceInfo();
        // Once reconnected, the service's device info holds the new firmware version and build
        // date.
        assertEquals("1.2", deviceInfo.getFirmwareVersion());
        assertEquals("20180921T145345", deviceInfo.getFirmwareBuildDate());
        // The offer is announced only once. The reconnect with new firmware does not announce it
        // again.
        assertEquals(1, Collections.frequency(host.spoken(), "A new firmware is available for your cane"));
    }

    @Test
    public void cancelSilentCaneAndBluetoothOffReturnToUpgradeAvailable() {
        SimulatedCane cane = pair("1.1", "20180921T145345");
        // With the bootloader silent, the upgrade starts but cannot move past its first steps.
        cane.bootloaderAnswers = false;
        tapCircleAndConfirm();
        host.run(300);
        assertEquals("Upgrading", host.screen().get(0));

        // Tapping and confirming again while upgrading cancels the upgrade and brings back the
        // prompt.
        tapCircleAndConfirm();
        host.run(100);
        assertEquals("Tap to upgrade", host.screen().get(1));

        tapCircleAndConfirm();
        host.run(300);
        assertEquals("Upgrading", host.screen().get(0));
        // With no answer from the bootloader, the upgrade gives up within 6500 ms and the offer
        // returns.
        host.run(6500);
        assertEquals("Tap to upgrade", host.screen().get(1));

        // Bluetooth turning off in mid-upgrade cancels it too.
        tapCircleAndConfirm();
        host.run(300);
        // Only the broadcast is sent, with STATE_TURNING_OFF. That notice alone is enough to
        // cancel.
        host.application.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF));
        host.run(100);
        assertEquals("Tap to upgrade", host.screen().get(1));
    }

    @Test
    public void caneWithCurrentFirmwareIsOfferedNothing() {
        SimulatedCane cane = pair("1.2", "20180921T145345");
        // The cane still gets the 0xC1 packet that RangoActivityTest shows to be the first one
        // sent on connecting.
        assertTrue(cane.received.contains("packet 0xC1 00 00 00 00 00"));
        assertEquals(List.of("Connected"), host.screen().subList(0, 1));
        assertFalse(host.spoken().contains("A new firmware is available for your cane"));
    }
}
