/*
 * Defines the wire protocol shared with the Rango firmware: the framing and escape bytes, the
 * one-byte IDs that tag each packet in both directions, and classes and enums that spell out
 * payload layouts field by field. GSPacketFactory frames an outgoing packet as PACKET_FLAG, ID
 * byte, escaped payload, PACKET_FLAG. On receipt it splits the stream at PACKET_FLAG and
 * dispatches on the ID. Its decoding reads fixed byte offsets rather than these layout classes, so
 * a layout change must be matched in both places.
 */
package com.norvaza.gs_rango_kit.gs_packet_kit;

/**
 * This class defines the packet protocol.
 */
public abstract class GSPacketProtocol {
    public static final String TAG = GSPacketProtocol.class.getCanonicalName();

    /**
     * The receiver treats every 7e as the opening or closing of a frame, so a 7e inside a payload
     * must be sent escaped, or the frame would be cut in two.
     */
    public static final byte PACKET_FLAG = (byte)(0x7e);  // Indicates the start and the end of a packet
    /**
     * Escaped as well, because the receiver treats any 7d as the first byte of a two-byte sequence
     * and drops it.
     */
    public static final byte ESC_FLAG = (byte)(0x7d); // To escape PACKET_FLAG
    /**
     * Worked example: 7e ^ 20 = 5e, so 7e travels as 7d 5e, and 7d ^ 20 = 5d, so 7d travels as 7d
     * 5d; the receiver XORs the byte after 7d with 20 again.
     */
    public static final byte ESC_XOR = (byte)(0x20); // What to XOR with the next sequence byte

    /*********************************************************
     ************ Defining the packet ID's codes *************
     *********************************************************/
    public static final byte EMPTY_PACKET_ID = (byte)(0xff);

    /*******************************
     ********* BLE packets *********
     *******************************/
    public static final byte MESSAGE_PACKET_ID = (byte)(0x80); // -128
    /**
     * Incoming IDs set the high bit, so as Java bytes they are negative; none equals 7e or 7d,
     * which lets the ID byte go out unescaped.
     */
    public static final byte OBSTACLE_LIST_PACKET_ID = (byte)(0x81); // -127
    public static final byte DEVICE_INFO_PACKET_ID = (byte)(0x82); // -126
    public static final byte BATTERY_LEVEL_PACKET_ID = (byte)(0x83);   // -125
    public static final byte BUTTON_PACKET_ID = (byte)(0x84);  // -124
    /**
     * The factory builds no object for crashlog, working-time or shutting-down packets: listeners
     * get a notification with no data, and the payload is dropped.
     */
    public static final byte CRASHLOG_PACKET_ID = (byte)(0x85); // -123
    public static final byte SWEEPING_NOTIFICATION_PACKET_ID = (byte)(0x86); // -122
    public static final byte WORKING_TIME_PACKET_ID = (byte)(0x87); // -121
    public static final byte SHUTTING_DOWN_PACKET_ID = (byte)(0x88); // -120
    /**
     * IDs e0 to e2 are matched in the factory's nested switch and decoded into GSParam, GSMode and
     * GSBootloader.
     */
    public static final byte PARAM_PACKET_ID = (byte)(0xe0); // -32
    public static final byte MODE_PACKET_ID = (byte)(0xe1); // -31
    public static final byte BOOTLOADER_PACKET_ID = (byte)(0xe2); // -30


    /*****************************
     ****** DEVICE PACKETS *******
     *****************************/
    public static final byte PRINT_MESSAGE_PACKET_ID = (byte)(0x00);


    /*****************************************************
     ********** Defining packet payload structures *******
     *****************************************************/

    /********************************
     ****** Variable sizes **********
     ********************************/
    public static final int SERIAL_NUMBER_BUFFER_SIZE = 12 + 1; // +1 because we add the '\0' for a total of 12 hex digits
    public static final int CRASHLOG_MESSAGE_LENGTH = 64;
    public static final int CRASHLOG_DATA_LENGTH = 30;
    public static final int STACK_PACKET_DATA_LENGTH = 30;
    public static final int SERIALIZED_DEVICE_INFO_LENGTH = 512;

    public static class MESSAGE_PACKET {
        byte[] TAG;
        byte[] message;
    }

    /**
     * Wire layout: a 5-byte header (4-byte timestamp, 1-byte count), then 13 bytes per obstacle
     * (1-byte id and three 4-byte floats). The factory reads x, y and z at offsets +1, +5 and +9,
     * so three obstacles need 5 + 39 = 44 bytes.
     */
    public static class OBSTACLE_LIST_PACKET {
        public static class HEADER {
            public byte[] timestamp = new byte[4];
            public byte[] nbObstacles = new byte[1]; // 0-255
        }

        public static class BODY_PART {
            public byte[] obstacleId = new byte[1];    // 0-255
            public float x;    // 4 bytes
            public float y;    // 4 bytes
            public float z;    // 4 bytes
        }

        public HEADER header;
        public BODY_PART[] bodyParts;
    }

    public static class DEVICE_INFO_PACKET {
        byte[] name;
        byte[] model;
        byte[] firmwareVersion;
        byte[] firmwareBuildDate;
        byte[] serialNumber;
    }

    /**
     * The received layout differs from these fields: the factory skips one leading byte, reads a
     * 4-byte voltage and a 1-byte charging flag, and computes the percentage from the voltage
     * instead of reading it.
     */
    public static class BATTERY_LEVEL_PACKET {
        float voltage;
        int percentage; // 0-100
        char isCharging;
    }

    public static enum BUTTON_PACKET_KEYCODE {
        BUTTON_NONE,
        BUTTON_LEFT,
        BUTTON_RIGHT,
        BUTTON_ENTER,
        BUTTON_BACK
    }
    public static enum BUTTON_PACKET_ACTION {
        BUTTON_SINGLE_PRESS,
        BUTTON_DOUBLE_PRESS,
        BUTTON_LONG_PRESS
    }
    public static class BUTTON_PACKET {
        BUTTON_PACKET_KEYCODE button;
        BUTTON_PACKET_ACTION action;
    }

    public static class CRASHLOG_HEADER_PACKET {
        int timestamp;
        int size;
        String deviceInfo;
        String message;
        int nbElements;
        char overflowed;
        int lastFunctionEntered;
        int lastFunctionExited;
    }

    /**
     * The factory receives this event as a 32-bit index into GSSweepingNotification.Action and
     * rejects values outside its range.
     */
    public static enum SWEEPING_NOTIFICATION_EVENT {
        SWEEPING_LEFT_STOP_REACHED,
        SWEEPING_RIGHT_STOP_REACHED
    }
    public static class SWEEPING_NOTIFICATION_PACKET {
        SWEEPING_NOTIFICATION_EVENT event;
    }

    public static class WORKING_TIME_PACKET {
        int ms;
        int s;
        int m;
        int us;
    }

    /**
     * Six bytes on the wire: module id, param id, then four value bytes that the factory copies
     * unchanged into GSParam without giving them a type.
     */
    public static class PARAM_PACKET {
        byte[] moduleId = new byte[1];	// assuming a char is represented on 1 byte
        byte[] paramId = new byte[1];	// "	"		"		"	"		"	"		"	"		"
        byte[] paramValue = new byte[4]; // long is represented on 4 bytes
    }

    // The different types of commands that the app can send to the Rango
    public static final byte COMMAND_PACKET_ID = (byte)(0xa0); // -96
    /**
     * Command IDs are matched by value, not by declaration order: light is a2 while sound is a1.
     */
    public static final byte LIGHT_PACKET_ID = (byte)(0xa2); // -94
    public static final byte SOUND_PACKET_ID = (byte)(0xa1); // -95
    public static final byte SHUTDOWN_PACKET_ID = (byte)(0xa3); // -93

    // To request information about the Rango
    public static final byte REQUEST_PARAM_PACKET_ID = (byte)(0xc0); // -64
    /**
     * A request with no body can be framed by toPacketStream(byte); REQUEST_DEVICE_INFO_PACKET_ID
     * gives the three bytes 7e c1 7e.
     */
    public static final byte REQUEST_DEVICE_INFO_PACKET_ID = (byte)(0xc1); // -63
    public static final byte REQUEST_BATTERY_LEVEL_PACKET_ID = (byte)(0xc2); // -62
    public static final byte REQUEST_MODE_PACKET_ID = (byte)(0xc3); // -61
    public static final byte REQUEST_WORKING_TIME_PACKET_ID = (byte)(0xc4); // -60


    /*********************************************
     ***************** Defining commands *********
     *********************************************/
    public static enum LIGHT_ACTION {
        LIGHT_ACTION_CANE_ON,
        LIGHT_ACTION_CANE_OFF,
        LIGHT_ACTION_CANE_BLINKING,
        LIGHT_ACTION_LOGO_ON,
        LIGHT_ACTION_LOGO_OFF,
        LIGHT_ACTION_LOGO_BLINKING,
        LIGHT_ACTION_LOGO_FADING,
        LIGHT_ACTION_LOGO_ANIMATING
    }
    public static enum LIGHT_ANIMATION {
        LIGHT_ANIMATION_NONE,
        LIGHT_ANIMATION_FADE_IN_FADE_OUT,
        LIGHT_ANIMATION_FADE_OUT_FADE_IN,
        LIGHT_ANIMATION_HEART_BEAT
    }

    public static class LIGHT_PACKET {
        LIGHT_ACTION action;
        int durationMs;
        int luminosity; // 0-255

        private class FadingPeriod {
            private int fadeInDurationMs;
            private int fadeOutDurationMs;
        }

        public class BlinkingPeriod {
            public int durationMs;
            public int dutyCycle; // 0-100
        }

        public class Period {
            public BlinkingPeriod asBlinkingPeriod;
            public FadingPeriod asFadingPeriod;
        }

        public Period period;
        LIGHT_ANIMATION animation;
    }

    public static class SOUND_PACKET {
        byte[] tone = new byte[1];
        /**
         * Two bytes hold frequencies up to 65535 Hz.
         */
        byte[] frequency = new byte[2]; // frequency in Hz
        byte[] volume = new byte[1]; // value 0 to 100
        byte[] durationMs = new byte[4];
    }

    public static class COMMAND_PACKET {
        int moduleId;
        int commandId;
    }

    public static class REQUEST_PARAM_PACKET {
        int moduleId;
        int paramId;
    }

}
