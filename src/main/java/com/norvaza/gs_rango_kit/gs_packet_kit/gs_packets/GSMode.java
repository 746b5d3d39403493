/*
 * Wraps a single Mode value as a packet: serialize sends its enum ordinal as one byte, and the
 * Parcel methods store the same ordinal, with -1 standing for null. The fixed size comes from
 * SIZEOF_UINT8_T, a constant inherited from GSPacket.
 */
package com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.norvaza.gs_rango_kit.gs_packet_kit.GSPacket;

public class GSMode extends GSPacket implements Parcelable {
    /* ------------------------------------------------ Enumerations ---------------------------------------------- */
    public enum Mode {
        /**
         * serialize and writeToParcel send these ordinals, so for example MODE_LOW_ENERGY goes out
         * as 2; inserting or reordering constants changes the meaning of every value stored or
         * sent.
         */
        MODE_NORMAL,
        MODE_DEBUG,
        MODE_LOW_ENERGY,
        MODE_INACTIVE,
        MODE_LIVEUPDATE,
        MODE_UNKNOWN
    };

    /* ----------------------------------------------- Constants ---------------------------------------------------- */
    private final static String TAG                 = "GSMode";
    private final static int    PACKET_NB_BYTES     = SIZEOF_UINT8_T;

    /* ----------------------------------------------- Class variables --------------------------------------------- */
    private Mode mMode;

    /* ------------------------------------------------ Methods ---------------------------------------------------- */
    /**
     * Constructor
     */
    public GSMode () {
        // No mode is set by default; serialize needs setMode or the other constructor to run
        // first, because it calls ordinal() on this field.
        mMode = null;
    }

    public GSMode (Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    /**
     * @return Return a string containing packet information
     */
    @NonNull
    @Override
    public String toString (){
        String result = "";

        result += "[GSMode] Mode: " + mMode;
        result += "\n";

        return result;
    }

    /**
     * @return A Byte[] containing packet information
     */
    @Override
    public byte[] serialize (){
        byte[] result = new byte[0];
        // The ordinal is the only payload, so the result has the one-byte length that
        // getPacketNbBytes reports.
        result = GSByteStream.appendToStream(result, GSByteStream.serializeIntAsUint8(mMode.ordinal()));

        return result;
    }

    /**
     * @return Get size in bytes of packet
     */
    @Override
    public int getPacketNbBytes (){
        return PACKET_NB_BYTES;
    }

    /* ------------------------------------------ Parcelable interface -------------------------------------------- */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 marks null so that GSMode(Parcel) can restore it.
        dest.writeInt(mMode == null ? -1 : mMode.ordinal());
    }

    protected GSMode(Parcel in) {
        int tmpmMode = in.readInt();
        // Any value other than -1 indexes Mode.values(), so it must have been written with the
        // same constant order.
        mMode = tmpmMode == -1 ? null : Mode.values()[tmpmMode];
    }

    public static final Parcelable.Creator<GSMode> CREATOR = new Parcelable.Creator<GSMode>() {
        @Override
        public GSMode createFromParcel(Parcel in) {
            return new GSMode(in);
        }

        @Override
        public GSMode[] newArray(int size) {
            return new GSMode[size];
        }
    };
}
