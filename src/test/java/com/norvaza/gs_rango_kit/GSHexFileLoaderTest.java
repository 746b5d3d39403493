package com.norvaza.gs_rango_kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvaza.host.RangoHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GSHexFileLoaderTest {

    @Test
    public void shippedImageSpansItsDataRecordsWithTheirCrc() {
        new RangoHost().start();
        GSHexFileLoader loader = new GSHexFileLoader();
        assertTrue(loader.loadHexFile(GSRangoFirmwareManager.CURRENT_FIRMWARE_HEX_FILE_NAME));

        GSHexFileLoader.VerifyResult result = loader.verifyFlash();

        assertEquals(0x9D000000, result.startAddress);
        assertEquals(24 * 16, result.progLen);
        // CRC-16/XMODEM of the 384 data bytes, computed outside the project.
        assertEquals((short) 0x1296, result.crc);
        assertEquals((short) 0x1021, GSRangoBootloader.calculateCrc(new byte[] {1}));
    }
}
