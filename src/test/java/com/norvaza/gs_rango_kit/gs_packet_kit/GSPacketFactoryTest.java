/*
 * Each test feeds framed bytes into the shared factory and reads back the sequence of listener
 * callbacks and the packets they carried. Frames come from toPacketStream for packet objects, or
 * from finishPacket for raw payloads whose length or type no packet class would write. Input is
 * cut into 5-byte pieces, so frames cross several processRawData calls.
 */
package com.norvaza.gs_rango_kit.gs_packet_kit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSBattery;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSBootloader;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSButton;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSByteStream;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSDevice;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSLight;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSObstacle;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSObstaclesList;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSSweepingNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The cane's byte stream through GSPacketFactory: framing, escaping and decoding into packets.
 */
@RunWith(RobolectricTestRunner.class)
public class GSPacketFactoryTest {
    /**
     * The singleton factory is handed this test's recording listener in listen before each test.
     */
    private final GSPacketFactory factory = GSPacketFactory.getInstance();
    private final List<String> calls = new ArrayList<>();
    /**
     * One entry per callback that had an argument; the indices used below show that
     * onPacketReceived adds none.
     */
    private final List<Object> packets = new ArrayList<>();

    /**
     * A dynamic proxy answers every method of the listener interface through one handler, so no
     * callback has to be written out.
     */
    @Before
    public void listen() {
        // Records every callback; each packet goes through a Parcel as the broadcast extra does.
        factory.setOnPacketListener((GSPacketFactory.OnPacketEventListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] { GSPacketFactory.OnPacketEventListener.class },
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    // Methods without parameters get null here; only the first argument is
                    // recorded.
                    if (args != null) {
                        packets.add(viaParcel(args[0]));
                    }
                    return null;
                }));
    }

    /**
     * Writes the packet and reads it back, so a wrong writeToParcel or creator shows as a wrong
     * packet.
     */
    private static Object viaParcel(Object packet) {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable((Parcelable) packet, 0);
        // Writing leaves the position at the end; reading must start from the beginning.
        parcel.setDataPosition(0);
        return parcel.readParcelable(packet.getClass().getClassLoader());
    }

    /** Feeds the stream in 5-byte pieces, as BLE notifications split it. */
    private void receive(byte[] stream) {
        // Math.min keeps the last, shorter piece from being padded with zeros by copyOfRange.
        for (int i = 0; i < stream.length; i += 5) {
            factory.processRawData(Arrays.copyOfRange(stream, i, Math.min(i + 5, stream.length)));
        }
    }

    /** The list's own bytes under a header that announces the given count. */
    private static byte[] obstaclesListPayload(GSObstaclesList list, int nbObstacles) {
        // A uint32 timestamp and a uint8 count replace the list's own serialized header, so the
        // count can disagree with the obstacles that follow.
        byte[] header = GSByteStream.appendToStream(GSByteStream.serializeIntAsUint32(list.getTimestamp()),
                GSByteStream.serializeIntAsUint8(nbObstacles));
        byte[] serialized = list.serialize();
        return GSByteStream.appendToStream(header, Arrays.copyOfRange(serialized, list.getHeaderSize(), serialized.length));
    }

    @Test
    public void caneStreamBecomesPackets() {
        GSDevice device = new GSDevice("Rango", "R1", "1.2", "2020-05-04", "00A0B1C2D3E4");
        GSObstaclesList obstacles = new GSObstaclesList();
        obstacles.setTimestamp(123456);
        obstacles.addObstacle(new GSObstacle(7, 0, 0.9f, -0.2f, 0.1f));
        obstacles.addObstacle(new GSObstacle(8, 0, 2.5f, 1.0f, 0.0f));
        GSBattery battery = new GSBattery();
        battery.setVoltage(3.76f);
        battery.setCharging(true);
        GSButton button = new GSButton();
        button.setKeycode(GSButton.Keycode.BUTTON_ENTER);
        button.setAction(GSButton.Action.BUTTON_LONG_PRESS);
        GSSweepingNotification sweeping = new GSSweepingNotification(
                GSSweepingNotification.Action.SWEEPING_RIGHT_STOP_REACHED);
        // The payload holds 0x7e and 0x7d, which must be escaped on the wire and restored on
        // receipt.
        GSBootloader bootloader = new GSBootloader(new byte[] { 0x01, 0x7e, 0x10, 0x7d, 0x04 });

        // Six packets of different types share one stream, so each frame must be split from its
        // neighbours and routed to its own callback.
        byte[] stream = factory.toPacketStream(GSPacketProtocol.DEVICE_INFO_PACKET_ID, device);
        stream = GSByteStream.appendToStream(stream, factory.toPacketStream(GSPacketProtocol.OBSTACLE_LIST_PACKET_ID, obstacles));
        stream = GSByteStream.appendToStream(stream, factory.toPacketStream(GSPacketProtocol.BATTERY_LEVEL_PACKET_ID, battery));
        stream = GSByteStream.appendToStream(stream, factory.toPacketStream(GSPacketProtocol.BUTTON_PACKET_ID, button));
        stream = GSByteStream.appendToStream(stream, factory.toPacketStream(GSPacketProtocol.SWEEPING_NOTIFICATION_PACKET_ID, sweeping));
        stream = GSByteStream.appendToStream(stream, factory.toPacketStream(GSPacketProtocol.BOOTLOADER_PACKET_ID, bootloader));
        receive(stream);

        assertEquals(Arrays.asList("onPacketReceived", "onDeviceInfoPacketReceived",
                "onPacketReceived", "onObstaclesListPacketReceived",
                "onPacketReceived", "onBatteryInfoPacketReceived",
                "onPacketReceived", "onButtonPacketReceived",
                "onPacketReceived", "onSweepingPacketReceived",
                "onPacketReceived", "onBootloaderPacketReceived"), calls);
        // Packets are compared by their toString.
        assertEquals(device.toString(), packets.get(0).toString());
        assertEquals(obstacles.toString(), packets.get(1).toString());
        GSBattery receivedBattery = (GSBattery) packets.get(2);
        assertTrue(receivedBattery.isCharging());
        // Sent as 3.76 V and charging, the battery must read back as charging and 30 percent.
        assertEquals(30, receivedBattery.getPercentageRounded());
        assertEquals(button.toString(), packets.get(3).toString());
        assertEquals(sweeping.toString(), packets.get(4).toString());
        // The bootloader payload must come back byte for byte.
        assertArrayEquals(bootloader.serialize(), ((GSBootloader) packets.get(5)).serialize());
    }

    @Test
    public void flushDropsAPacketBegunBeforeIt() {
        GSButton button = new GSButton();
        button.setKeycode(GSButton.Keycode.BUTTON_RIGHT);

        // A start flag, the button id and one payload byte, with no closing flag: a frame left
        // open.
        receive(new byte[] { 0x7e, GSPacketProtocol.BUTTON_PACKET_ID, 0x01 });
        // Flushing discards the open frame, so the button after it is the only packet and keeps
        // its keycode.
        factory.flushBuffer();
        receive(factory.toPacketStream(GSPacketProtocol.BUTTON_PACKET_ID, button));

        assertEquals(Arrays.asList("onPacketReceived", "onButtonPacketReceived"), calls);
        assertEquals(GSButton.Keycode.BUTTON_RIGHT, ((GSButton) packets.get(0)).getKeycode());
    }

    @Test
    public void logoFadingSendsItsFadeDurations() {
        GSLight light = new GSLight();
        light.setForLogoFading();

        byte[] bytes = light.serialize();
        // After setForLogoFading, offsets 8 and 12 of the serialized light both hold 1000.
        assertEquals(1000, GSByteStream.getInt32At(bytes, 8));
        assertEquals(1000, GSByteStream.getInt32At(bytes, 12));
    }

    @Test
    public void flagAndEscapeBytesAreEscapedOnTheWireAndRestoredOnReceipt() {
        byte[] frame = factory.toPacketStream(GSPacketProtocol.BOOTLOADER_PACKET_ID,
                new GSBootloader(new byte[] { 0x7e, 0x01, 0x7d }));

        // Flag 0x7e, id 0xe2, then 0x7e sent as 0x7d 0x5e, 0x01 unchanged and 0x7d sent as 0x7d
        // 0x5d (the byte XOR 0x20 after 0x7d), then the closing 0x7e.
        assertArrayEquals(new byte[] { 0x7e, (byte) 0xe2, 0x7d, 0x5e, 0x01, 0x7d, 0x5d, 0x7e }, frame);
        receive(frame);
        // Decoding undoes both escapes and gives back the three payload bytes.
        assertArrayEquals(new byte[] { 0x7e, 0x01, 0x7d }, ((GSBootloader) packets.get(0)).serialize());
    }

    @Test
    public void badLengthLeavesPacketUnfilled() {
        GSObstaclesList obstacles = new GSObstaclesList();
        obstacles.addObstacle(new GSObstacle(7, 0, 0.9f, 0.0f, 0.0f));

        // A float and a bool framed raw as a battery packet still produce a callback, but the
        // packet reads not charging and 0 percent.
        receive(GSPacketFactory.finishPacket(GSPacketProtocol.BATTERY_LEVEL_PACKET_ID,
                GSByteStream.appendToStream(GSByteStream.serializeFloat(4.2f), GSByteStream.serializeBool(true))));
        // The header announces two obstacles but only one follows
        receive(GSPacketFactory.finishPacket(GSPacketProtocol.OBSTACLE_LIST_PACKET_ID, obstaclesListPayload(obstacles, 2)));

        assertFalse(((GSBattery) packets.get(0)).isCharging());
        assertEquals(0, ((GSBattery) packets.get(0)).getPercentageRounded());
        // The list announcing two obstacles but carrying one comes back equal to the one-obstacle
        // list.
        assertEquals(obstacles.toString(), packets.get(1).toString());
    }

    @Test
    public void unknownTypeOnlyCountsAsTrafficAndNextPacketStillDecodes() {
        GSButton button = new GSButton();
        button.setKeycode(GSButton.Keycode.BUTTON_LEFT);

        // Id 0x42 fires onPacketReceived but no typed callback and records no packet, so index 0
        // below is the button.
        receive(GSPacketFactory.finishPacket((byte) 0x42, GSByteStream.serializeIntAsUint32(1)));
        receive(factory.toPacketStream(GSPacketProtocol.BUTTON_PACKET_ID, button));

        assertEquals(Arrays.asList("onPacketReceived", "onPacketReceived", "onButtonPacketReceived"), calls);
        assertEquals(GSButton.Keycode.BUTTON_LEFT, ((GSButton) packets.get(0)).getKeycode());
    }
}
