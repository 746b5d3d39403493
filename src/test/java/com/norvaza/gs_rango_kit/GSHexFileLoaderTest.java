package com.norvaza.gs_rango_kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvaza.host.RangoHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GSHexFileLoaderTest {

    @Test
    public void shippedImageSpansItsDataRecordsWithTheirCrc() {
        new RangoHost().start();
        GSHexFileLoader loader = new GSHexFileLoader();
        assertTrue(loader.loadHexFile(GSRangoFirmwareManager.CURRENT_FIRMWARE_HEX_FILE_NAME));

        GSHexFileLoader.VerifyResult result = loader.verifyFlash();

        assertEquals(0x9D000000, result.startAddress);
        // 24 data records of 16 bytes: 384 bytes.
        assertEquals(24 * 16, result.progLen);
        // CRC-16/XMODEM of the 384 data bytes, computed outside the project.
        assertEquals((short) 0x1296, result.crc);
        // The single byte 0x01 gives the polynomial 0x1021 itself, a check of the zero start
        // value.
        assertEquals((short) 0x1021, GSRangoBootloader.calculateCrc(new byte[] {1}));
    }

    /**
     * A test image with blank lines whose last record, of ten bytes, ends at 0x9D00001A: the
     * image runs to 0x9D00001C, the two bytes past the data reading as erased flash.
     */
    @Test
    public void lastRecordIsKeptWholeAndBlankLinesAreSkipped() {
        new RangoHost().start();
        GSHexFileLoader loader = new GSHexFileLoader();
        assertTrue(loader.loadHexFile("firmwares/ShortLastRecord.hex"));

        GSHexFileLoader.VerifyResult result = loader.verifyFlash();

        // Bytes 0 to 25 hold their index and bytes 26 and 27 stay 0xFF: 0x1C = 28 bytes from
        // 0x9D000000.
        byte[] image = new byte[28];
        Arrays.fill(image, (byte) 0xFF);
        for (int i = 0; i < 26; i++) {
            image[i] = (byte) i;
        }
        assertEquals(0x9D000000, result.startAddress);
        assertEquals(28, result.progLen);
        assertEquals(GSRangoBootloader.calculateCrc(image), result.crc);
        // A missing file makes loadHexFile return false.
        assertFalse(new GSHexFileLoader().loadHexFile("firmwares/Missing.hex"));
    }
}
