/*
 * Tests the spoken menu driven by the cane's buttons. From home, enter reads a status line with
 * the time and battery. Sideways moves go between the Light and Power off items and wrap, skipping
 * home. Enter acts on an item, toggling the cane's light with 0xA2 light packets or shutting the
 * cane down. Back first stops speech, then goes home. The second test calls the AudioMenu
 * singleton directly, with no host or cane, and reads the text-to-speech record.
 */
package com.norvaza.rango.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norvaza.gs_rango_kit.gs_packet_kit.GSPacketProtocol;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSBattery;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSButton;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSByteStream;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSLight;
import com.norvaza.host.RangoHost;
import com.norvaza.host.SimulatedCane;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;
import java.util.List;

import static com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSButton.Keycode.BUTTON_BACK;
import static com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSButton.Keycode.BUTTON_ENTER;
import static com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSButton.Keycode.BUTTON_LEFT;
import static com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSButton.Keycode.BUTTON_RIGHT;

@RunWith(RobolectricTestRunner.class)
public class AudioMenuTest {

    /**
     * Item phrases as spoken, with their position among the two items.
     */
    private static final String LIGHT = "Light: 1 of 2. Cane blinking on or off";
    private static final String POWER_OFF = "Power off: 2 of 2. Shut down your cane";

    /**
     * From the app's start with the cane connected, its buttons read home (with the last battery
     * packet), toggle the cane's light and shut it down.
     */
    @Test
    public void caneButtonsWalkTheSpokenMenu() {
        RangoHost host = new RangoHost();
        SimulatedCane cane = new SimulatedCane("00:1E:C0:00:00:01", -50, "1.2", "20180921T145345");
        host.startPaired(cane);
        // Two battery packets are sent, and the home reading must use the second: 4.0 V is
        // announced as 80%.
        GSBattery battery = new GSBattery();
        battery.setCharging(true);
        cane.send(GSPacketProtocol.BATTERY_LEVEL_PACKET_ID, battery);
        battery = new GSBattery();
        battery.setVoltage(4.0f);
        cane.send(GSPacketProtocol.BATTERY_LEVEL_PACKET_ID, battery);
        // Speech before the presses is skipped, so only the menu's answers are checked.
        int before = host.spoken().size();

        // Enter reads home, right selects Light, enter twice turns the light on then off, right
        // selects Power off and enter shuts down. That gives five spoken answers, and the final
        // shutdown adds a packet.
        for (GSButton.Keycode key : new GSButton.Keycode[] {BUTTON_ENTER, BUTTON_RIGHT, BUTTON_ENTER, BUTTON_ENTER,
                BUTTON_RIGHT, BUTTON_ENTER}) {
            GSButton button = new GSButton();
            button.setKeycode(key);
            cane.send(GSPacketProtocol.BUTTON_PACKET_ID, button);
            host.run(100);
        }

        List<String> spoken = host.spoken().subList(before, before + 5);
        // The home reading includes the time and ends with the battery level.
        assertTrue(spoken.get(0), spoken.get(0).contains(". It is ")
                && spoken.get(0).endsWith(". Your cane is charged at 80%"));
        assertEquals(Arrays.asList(LIGHT, "Light on", "Light off", POWER_OFF), spoken.subList(1, 5));
        GSLight blinking = new GSLight();
        blinking.setForCaneBlinking();
        List<byte[]> packets = cane.receivedPackets;
        // Packet 1 is the light turned on: the 0xA2 id followed by a blinking GSLight.
        assertArrayEquals(GSByteStream.appendToStream(new byte[] {(byte) 0xA2}, blinking.serialize()), packets.get(1));
        // Packet 2 is the light turned off: a default GSLight after the same id.
        assertArrayEquals(GSByteStream.appendToStream(new byte[] {(byte) 0xA2}, new GSLight().serialize()), packets.get(2));
        // Packet 3 is the shutdown sent by the final enter on Power off.
        assertEquals(GSPacketProtocol.SHUTDOWN_PACKET_ID, packets.get(3)[0]);
    }

    /**
     * Sideways moves skip home and wrap; back first stops the speech, then goes from the top level
     * to home.
     */
    @Test
    public void sidewaysWrapsAndBackStopsThenGoesHome() {
        // Enter speaks the home reading, which is spoken text 0. The back that follows only stops
        // that speech and says nothing.
        press(BUTTON_ENTER);
        press(BUTTON_BACK);
        // Trace of the loop: back says Home, right says Light, right says Power off, and right
        // wraps to Light, skipping home. Left wraps back to Power off and back says Home. Those
        // are spoken texts 1 to 6.
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        for (GSButton.Keycode key : new GSButton.Keycode[] {BUTTON_BACK, BUTTON_RIGHT, BUTTON_RIGHT, BUTTON_RIGHT,
                BUTTON_LEFT, BUTTON_BACK}) {
            press(key);
        }
        // Idling the main looper lets the queued speech reach the text-to-speech shadow before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("Home", LIGHT, POWER_OFF, LIGHT, POWER_OFF, "Home"),
                speech.getSpokenTextList().subList(1, 7));
    }

    /**
     * Feeds a button event straight into the menu singleton, with no cane or packet in between.
     */
    private static void press(GSButton.Keycode key) {
        GSButton button = new GSButton();
        button.setKeycode(key);
        AudioMenu.getInstance().didReceiveButtonEvent(button);
    }
}
