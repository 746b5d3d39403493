package com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static helpers to build and read packet byte streams. Numbers are little-endian, as the Rango's
 * firmware writes them; strings are UTF-8 bytes ended by a '\0'.
 */
public class GSByteStream {
    /* ------------------------------------------------ Building ---------------------------------------------------- */
    /**
     * @return A new array holding the stream followed by the byte.
     */
    public static byte[] appendToStream(byte[] stream, byte b) {
        return appendToStream(stream, new byte[] { b });
    }

    /**
     * @return A new array holding the stream followed by the bytes.
     */
    public static byte[] appendToStream(byte[] stream, byte[] bytes) {
        // Every append allocates and copies the whole stream, so a packet of n fields costs n
        // copies.
        byte[] result = Arrays.copyOf(stream, stream.length + bytes.length);
        System.arraycopy(bytes, 0, result, stream.length, bytes.length);
        return result;
    }

    public static void fill(byte[] stream, byte value) {
        Arrays.fill(stream, value);
    }

    /* ------------------------------------------------ Serializing ------------------------------------------------- */
    public static byte[] serializeString(String string) {
        // A '\0' inside the string would end it early for getStringsAt.
        return appendToStream(string.getBytes(StandardCharsets.UTF_8), (byte) 0);
    }

    public static byte[] serializeIntAsUint8(int value) {
        // Only the low 8 bits are kept. For example, 300 gives 0x2c (44), and -1 gives 0xff.
        return new byte[] { (byte) value };
    }

    public static byte[] serializeIntAsInt8(int value) {
        // In two's complement the signed value has the same bytes as the unsigned one.
        return serializeIntAsUint8(value);
    }

    public static byte[] serializeIntAsUint16(int value) {
        // The cast keeps the low 16 bits, so 65535 gives ff ff.
        return serializeShort((short) value);
    }

    public static byte[] serializeIntAsInt16(int value) {
        return serializeShort((short) value);
    }

    public static byte[] serializeIntAsUint32(int value) {
        // For example, 1 gives 01 00 00 00.
        return littleEndian(4).putInt(value).array();
    }

    public static byte[] serializeIntAsInt32(int value) {
        return serializeIntAsUint32(value);
    }

    public static byte[] serializeShort(short value) {
        return littleEndian(2).putShort(value).array();
    }

    public static byte[] serializeFloat(float value) {
        return littleEndian(4).putFloat(value).array();
    }

    public static byte[] serializeBool(boolean value) {
        return new byte[] { (byte) (value ? 1 : 0) };
    }

    /* ------------------------------------------------ Reading ----------------------------------------------------- */
    public static int getUint8At(byte[] stream, int index) {
        // The mask turns byte -1 into 255.
        return stream[index] & 0xFF;
    }

    public static int getInt8At(byte[] stream, int index) {
        return stream[index];
    }

    public static int getUint16At(byte[] stream, int index) {
        // The mask makes ff ff read as 65535 rather than -1.
        return getInt16At(stream, index) & 0xFFFF;
    }

    public static int getInt16At(byte[] stream, int index) {
        // The value is read at index. Fewer than 2 bytes from index to the end throws
        // IndexOutOfBoundsException.
        return ByteBuffer.wrap(stream, index, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
    }

    /**
     * Java has no unsigned int, so a value above 0x7FFFFFFF comes back negative.
     */
    public static int getUint32At(byte[] stream, int index) {
        return getInt32At(stream, index);
    }

    public static int getInt32At(byte[] stream, int index) {
        return ByteBuffer.wrap(stream, index, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    public static float getFloatAt(byte[] stream, int index) {
        return ByteBuffer.wrap(stream, index, 4).order(ByteOrder.LITTLE_ENDIAN).getFloat();
    }

    public static boolean getBoolAt(byte[] stream, int index) {
        // Any nonzero byte is true.
        return stream[index] != 0;
    }

    /**
     * @return Every '\0'-terminated string from index to the end of the stream; bytes after the
     * last '\0' are not a string.
     */
    public static List<String> getStringsAt(byte[] stream, int index) {
        List<String> strings = new ArrayList<>();
        int start = index;
        for (int i = index; i < stream.length; i++) {
            // Two '\0' in a row give an empty string. For example, "ab\0\0c" gives ["ab", ""].
            if (stream[i] == 0) {
                strings.add(new String(stream, start, i - start, StandardCharsets.UTF_8));
                start = i + 1;
            }
        }
        return strings;
    }

    /* ------------------------------------------------ Logs -------------------------------------------------------- */
    /**
     * @return The bytes as signed decimal values, e.g. "[126, -127]", or "null".
     */
    public static String toString(byte[] stream) {
        return Arrays.toString(stream);
    }

    /**
     * @return The bytes in hexadecimal, e.g. "7e 81", or "null".
     */
    public static String toHexString(byte[] stream) {
        if (stream == null) {
            return "null";
        }
        StringBuilder result = new StringBuilder();
        for (byte b : stream) {
            // %x prints a negative byte as its unsigned value, so -127 gives "81".
            result.append(result.length() == 0 ? "" : " ").append(String.format("%02x", b));
        }
        return result.toString();
    }

    private static ByteBuffer littleEndian(int nbBytes) {
        // A new ByteBuffer is big-endian, so the order is set each time.
        return ByteBuffer.allocate(nbBytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
