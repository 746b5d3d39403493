package com.norvaza.gs_rango_kit.gs_packet_kit;

/**
 * Base type for packet objects that can be turned into bytes for the wire; framing and escaping
 * are added later by GSPacketFactory.
 */
public abstract class GSPacket {
    public static final String TAG = GSPacket.class.getCanonicalName();

    /**
     * Sizes in bytes of the firmware's C types, as sizeof() gives them on the Rango.
     */
    public static final int SIZEOF_UINT8_T = 1;
    public static final int SIZEOF_UINT16_T = 2;
    public static final int SIZEOF_UINT32_T = 4;
    public static final int SIZEOF_INT8_T = 1;
    public static final int SIZEOF_INT32_T = 4;


    /**
     * Transforms a packet object into a byte array.
     *
     * @return The the byte array corresponding to this packet.
     */
    public abstract byte[] serialize();


    /**
     * Equivalent to sizeof(packet) in C.
     *
     * @return The size of this packet though in Bytes.
     */
    public abstract int getPacketNbBytes();
}
