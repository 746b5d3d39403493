package com.norvaza.gs_rango_kit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvaza.host.RangoHost;
import com.norvaza.host.SimulatedCane;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GSRangoBootloaderTest {

    @Test
    public void controlBytesAreEscapedWithDleBothWays() {
        RangoHost host = new RangoHost();
        SimulatedCane cane = new SimulatedCane("00:1E:C0:00:00:01", -50, "1.2", "20180921T145345");
        host.startPaired(cane);
        List<String> messages = new ArrayList<>();
        GSRangoBootloader bootloader = new GSRangoBootloader();
        bootloader.setEventHandler((name, info) -> messages.add(info.get(GSRangoBootloader.NotifInfoKeys.MESSAGE)));
        bootloader.openPort(GSRangoBootloader.PortType.BLE, 0, 0);

        bootloader.upgradeFirmware(GSRangoFirmwareManager.CURRENT_FIRMWARE_HEX_FILE_NAME);
        host.run(100);

        // READ_BOOT_INFO (01) with its CRC 0x1021, low byte first: SOH, DLE 01, 21, DLE 10, EOT.
        assertArrayEquals(new byte[] {(byte) 0xE2, 0x01, 0x10, 0x01, 0x21, 0x10, 0x10, 0x04},
                cane.receivedPackets.stream().filter(p -> p[0] == (byte) 0xE2).findFirst().get());
        // The cane's answer 01 01 04 escapes its command byte and the EOT in its version.
        assertEquals("Rango bootloader version : 1.4", messages.get(1));
        assertEquals("Bootloader upgrade finished", messages.get(messages.size() - 1));
    }
}
