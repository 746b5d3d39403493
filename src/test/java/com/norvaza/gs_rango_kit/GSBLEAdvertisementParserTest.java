/*
 * Checks that parseRecord and getServiceUUID pull the service UUID out of an advertising record of
 * length-prefixed fields, and give the empty string when there is none.
 */
package com.norvaza.gs_rango_kit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GSBLEAdvertisementParserTest {

    @Test
    public void serviceUuidIsReadFromTheRecordAndAShortRecordGivesNone() {
        // Flags, the name and a 128-bit UUID field, then zero padding; the UUID bytes run in the
        // reverse order of the expected string.
        byte[] record = {2, 0x01, 0x06, 6, 0x09, 'R', 'a', 'n', 'g', 'o', 17, 0x07,
                0x00, 0x03, 0x00, 0x3A, 0x12, 0x08, 0x1A, 0x02, (byte) 0xDD, 0x07, (byte) 0xE6, 0x58, 0x03, 0x5B, 0x03, 0x00, 0, 0};
        assertEquals("00035b03-58e6-07dd-021a-08123a000300",
                GSBLEAdvertisementParser.getServiceUUID(GSBLEAdvertisementParser.parseRecord(record)));

        // A 16-bit UUID is widened onto the Bluetooth base UUID.
        assertEquals("0000180a-0000-1000-8000-00805f9b34fb", GSBLEAdvertisementParser.getServiceUUID(
                GSBLEAdvertisementParser.parseRecord(new byte[] {3, 0x03, 0x0A, 0x18})));
        // A UUID field whose length byte promises more bytes than follow yields no UUID, and so
        // does an empty record.
        assertEquals("", GSBLEAdvertisementParser.getServiceUUID(
                GSBLEAdvertisementParser.parseRecord(new byte[] {17, 0x07, 0x00, 0x03})));
        assertEquals("", GSBLEAdvertisementParser.getServiceUUID(GSBLEAdvertisementParser.parseRecord(new byte[0])));
    }
}
