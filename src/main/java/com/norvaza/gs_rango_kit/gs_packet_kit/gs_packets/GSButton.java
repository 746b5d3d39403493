/*
 * Holds one button event, a keycode and an action, and moves it two ways: serialize writes both
 * ordinals little-endian through GSByteStream for the wire, while writeToParcel and the Parcel
 * constructor pass them as ints between Android components. Both paths carry the keycode first.
 * The Parcel constructor turns each int back into a constant by its position in the enum, so the
 * enum order is part of the format.
 */
package com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.norvaza.gs_rango_kit.gs_packet_kit.GSPacket;

/**
 * Button packet: the keycode then the action, each carried as a 32-bit ordinal, 8 bytes in all.
 */
public class GSButton extends GSPacket implements Parcelable {
    /* ------------------------------------------------ Enumerations ---------------------------------------------- */
    /**
     * The ordinals are the wire values, in the order GSPacketProtocol documents.
     */
    public enum Keycode {
        /**
         * Ordinal 0, up to BUTTON_BACK at 4; a constant added anywhere but the end shifts the
         * values of those after it, both on the wire and in parcels.
         */
        BUTTON_NONE,
        BUTTON_LEFT,
        BUTTON_RIGHT,
        BUTTON_ENTER,
        BUTTON_BACK
    }

    /**
     * Ordinals 0 to 2, carried as the packet's second 32-bit value.
     */
    public enum Action {
        BUTTON_SINGLE_PRESS,
        BUTTON_DOUBLE_PRESS,
        BUTTON_LONG_PRESS
    }

    /* ----------------------------------------------- Constants ---------------------------------------------------- */
    private static final String TAG                 = "GSButton";
    /**
     * Must equal the length serialize builds, two 4-byte values from serializeIntAsUint32.
     */
    private static final int    PACKET_NB_BYTES     = SIZEOF_UINT32_T + SIZEOF_UINT32_T;

    /* ----------------------------------------------- Class variables --------------------------------------------- */
    private Keycode mKeycode;
    private Action  mAction;

    /* ------------------------------------------------ Methods ---------------------------------------------------- */
    /**
     * Constructor: ordinals 0 and 0, as a zeroed packet reads.
     */
    public GSButton() {
        mKeycode = Keycode.BUTTON_NONE;
        mAction  = Action.BUTTON_SINGLE_PRESS;
    }

    public Keycode getKeycode() {
        return mKeycode;
    }

    public void setKeycode(Keycode keycode) {
        mKeycode = keycode;
    }

    public Action getAction() {
        return mAction;
    }

    public void setAction(Action action) {
        mAction = action;
    }

    /**
     * @return Return a string containing packet information
     */
    @NonNull
    @Override
    public String toString (){
        return "[GSButton] Keycode: " + mKeycode + ", Action: " + mAction + "\n";
    }

    /**
     * @return A Byte[] containing packet information
     */
    @Override
    public byte[] serialize (){
        byte[] result = new byte[0];

        // BUTTON_ENTER, ordinal 3, goes out as 03 00 00 00, lowest byte first.
        result = GSByteStream.appendToStream(result, GSByteStream.serializeIntAsUint32(mKeycode.ordinal()));
        // A long press adds 02 00 00 00, so ENTER held long is the 8 bytes 03 00 00 00 02 00 00
        // 00.
        result = GSByteStream.appendToStream(result, GSByteStream.serializeIntAsUint32(mAction.ordinal()));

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
        // Written in the order the Parcel constructor reads them, keycode then action; changing
        // one side alone swaps the fields.
        dest.writeInt(mKeycode.ordinal());
        dest.writeInt(mAction.ordinal());
    }

    protected GSButton(Parcel in) {
        // An int outside 0 to 4 throws ArrayIndexOutOfBoundsException rather than giving a
        // default.
        mKeycode = Keycode.values()[in.readInt()];
        mAction  = Action.values()[in.readInt()];
    }

    public static final Creator<GSButton> CREATOR = new Creator<GSButton>() {
        @Override
        public GSButton createFromParcel(Parcel in) {
            return new GSButton(in);
        }

        @Override
        public GSButton[] newArray(int size) {
            return new GSButton[size];
        }
    };
}
