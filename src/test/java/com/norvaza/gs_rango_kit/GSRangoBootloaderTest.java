package com.norvaza.gs_rango_kit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvaza.gs_rango_kit.gs_packet_kit.GSPacketProtocol;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSBootloader;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSByteStream;
import com.norvaza.host.RangoHost;
import com.norvaza.host.SimulatedCane;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GSRangoBootloaderTest {
    private final RangoHost host = new RangoHost();
    private final SimulatedCane cane = new SimulatedCane("00:1E:C0:00:00:01", -50, "1.2", "20180921T145345");
    private final List<String> messages = new ArrayList<>();
    private final GSRangoBootloader bootloader = new GSRangoBootloader();

    @Before
    public void openPortToPairedCane() {
        host.startPaired(cane);
        // Keeps each event's message in order for the asserts below.
        bootloader.setEventHandler((name, info) -> messages.add(info.get(GSRangoBootloader.NotifInfoKeys.MESSAGE)));
        bootloader.openPort(GSRangoBootloader.PortType.BLE, 0, 0);
    }

    @Test
    public void controlBytesAreEscapedWithDleBothWays() {
        bootloader.upgradeFirmware(GSRangoFirmwareManager.CURRENT_FIRMWARE_HEX_FILE_NAME);
        host.run(100);

        // READ_BOOT_INFO (01) with its CRC 0x1021, low byte first: SOH, DLE 01, 21, DLE 10, EOT.
        assertArrayEquals(new byte[] {(byte) 0xE2, 0x01, 0x10, 0x01, 0x21, 0x10, 0x10, 0x04},
                cane.receivedPackets.stream().filter(p -> p[0] == (byte) 0xE2).findFirst().get());
        // The cane's answer 01 01 04 escapes its command byte and the EOT in its version.
        assertEquals("Rango bootloader version : 1.4", messages.get(1));
        assertEquals("Bootloader upgrade finished", messages.get(messages.size() - 1));
    }

    /** A bootloader answer as the cane frames it: SOH, the DLE-escaped body and CRC, EOT. */
    private static byte[] answer(byte... body) {
        // SOH, DLE and EOT (0x01, 0x10, 0x04) inside the frame get a DLE before them. For example,
        // the body 01 01 04 becomes 10 01 10 01 10 04 between the framing bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x01);
        // The CRC goes after the body, low byte first as in the frame checked above, and is
        // escaped like the body.
        for (byte b : GSByteStream.appendToStream(body, GSByteStream.serializeShort(GSRangoBootloader.calculateCrc(body)))) {
            if (b == 0x01 || b == 0x04 || b == 0x10) {
                out.write(0x10);
            }
            out.write(b);
        }
        out.write(0x04);
        return out.toByteArray();
    }

    /**
     * The boot info is answered twice, the second time late, after the erase was sent and while
     * the cane does not answer it: the erase is retried, answered, and the upgrade finishes.
     */
    @Test
    public void aLateRepeatedAnswerLeavesTheCurrentCommandRetried() {
        // The cane stays silent, so the test sends the boot info answers itself.
        cane.bootloaderAnswers = false;

        bootloader.upgradeFirmware(GSRangoFirmwareManager.CURRENT_FIRMWARE_HEX_FILE_NAME);
        host.run(100);
        cane.send(GSPacketProtocol.BOOTLOADER_PACKET_ID, new GSBootloader(answer((byte) 1, (byte) 1, (byte) 4)));
        host.run(100);
        // The late copy arrives after the erase was sent, while the cane still does not answer it.
        cane.send(GSPacketProtocol.BOOTLOADER_PACKET_ID, new GSBootloader(answer((byte) 1, (byte) 1, (byte) 4)));
        // From here the cane answers, so the retried erase gets through.
        cane.bootloaderAnswers = true;
        // 6 s leaves time for the retry and the rest of the upgrade.
        host.run(6000);

        assertEquals("Bootloader upgrade finished", messages.get(messages.size() - 1));
    }
}
