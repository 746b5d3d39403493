package com.norvaza.gs_rango_kit;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Reads the fields of a BLE advertisement. A scan record is a list of length-type-value
 * structures; a zero length ends it.
 */
public class GSBLEAdvertisementParser {

    private static final int TYPE_INCOMPLETE_16_BIT_UUIDS = 0x02;
    private static final int TYPE_COMPLETE_16_BIT_UUIDS = 0x03;
    private static final int TYPE_INCOMPLETE_128_BIT_UUIDS = 0x06;
    private static final int TYPE_COMPLETE_128_BIT_UUIDS = 0x07;

    /**
     * @return the data of each field by its type. A field that runs past the end of the record
     * ends the parsing, so a short or empty record gives what was read before it.
     */
    public static Map<Integer, byte[]> parseRecord(byte[] scanRecord) {
        Map<Integer, byte[]> fields = new LinkedHashMap<>();
        int index = 0;
        while (scanRecord != null && index < scanRecord.length) {
            int length = scanRecord[index] & 0xFF;
            // The length byte counts the type byte and the data but not itself, so this field's
            // last byte is at index + length, which must lie inside the record.
            if (length == 0 || index + length >= scanRecord.length) {
                break;
            }
            byte[] data = new byte[length - 1];
            System.arraycopy(scanRecord, index + 2, data, 0, length - 1);
            // A type seen again replaces the earlier data, but keeps the first one's place in the
            // iteration order.
            fields.put(scanRecord[index + 1] & 0xFF, data);
            // For example, length 3 at index 0 puts the next field at 4.
            index += length + 1;
        }
        return fields;
    }

    /**
     * @return the first advertised service UUID, 128-bit before 16-bit, or an empty string when
     * none is advertised.
     */
    public static String getServiceUUID(Map<Integer, byte[]> fields) {
        byte[] uuid = fields.get(TYPE_COMPLETE_128_BIT_UUIDS);
        if (uuid == null) {
            uuid = fields.get(TYPE_INCOMPLETE_128_BIT_UUIDS);
        }
        // When several UUIDs are listed, only the first 16 bytes, the first UUID, are read.
        if (uuid != null && uuid.length >= 16) {
            // UUIDs are advertised little-endian.
            long lsb = 0, msb = 0;
            // Bytes 0 to 7 hold the low half and 8 to 15 the high half, lowest byte first, so each
            // half is read from its top byte down.
            for (int i = 7; i >= 0; i--) {
                lsb = (lsb << 8) | (uuid[i] & 0xFF);
                msb = (msb << 8) | (uuid[i + 8] & 0xFF);
            }
            return new UUID(msb, lsb).toString();
        }

        uuid = fields.get(TYPE_COMPLETE_16_BIT_UUIDS);
        if (uuid == null) {
            uuid = fields.get(TYPE_INCOMPLETE_16_BIT_UUIDS);
        }
        if (uuid != null && uuid.length >= 2) {
            // Byte 1 is the high byte, so bytes 0d 18 give "0000180d-0000-1000-8000-00805f9b34fb",
            // the Bluetooth base UUID.
            return String.format("0000%02x%02x-0000-1000-8000-00805f9b34fb", uuid[1] & 0xFF, uuid[0] & 0xFF);
        }
        return "";
    }
}
