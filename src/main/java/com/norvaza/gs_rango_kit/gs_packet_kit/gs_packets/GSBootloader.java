package com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.norvaza.gs_rango_kit.gs_packet_kit.GSPacket;

/**
 * Bootloader packet: carries a raw bootloader frame (SOH, escaped body, EOT) as it is, so its
 * size is the frame's length.
 */
public class GSBootloader extends GSPacket implements Parcelable {
    /* ----------------------------------------------- Constants ---------------------------------------------------- */
    private static final String TAG = "GSBootloader";

    /* ----------------------------------------------- Class variables --------------------------------------------- */
    private byte[] mData;

    /* ------------------------------------------------ Methods ---------------------------------------------------- */
    /**
     * Constructor
     */
    public GSBootloader(byte[] data) {
        // The array is held, not copied, so later changes made by the caller show in the packet.
        mData = data;
    }

    /**
     * @return Return a string containing packet information
     */
    @NonNull
    @Override
    public String toString (){
        return "[GSBootloader] Data: " + GSByteStream.toHexString(mData) + "\n";
    }

    /**
     * @return The bootloader frame bytes
     */
    @Override
    public byte[] serialize (){
        // This returns the held array itself. Writing into it changes the packet.
        return mData;
    }

    /**
     * @return Get size in bytes of packet
     */
    @Override
    public int getPacketNbBytes (){
        // The data must not be null here.
        return mData.length;
    }

    /* ------------------------------------------ Parcelable interface -------------------------------------------- */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null array also goes through, and createByteArray gives it back as null.
        dest.writeByteArray(mData);
    }

    protected GSBootloader(Parcel in) {
        mData = in.createByteArray();
    }

    public static final Creator<GSBootloader> CREATOR = new Creator<GSBootloader>() {
        @Override
        public GSBootloader createFromParcel(Parcel in) {
            return new GSBootloader(in);
        }

        @Override
        public GSBootloader[] newArray(int size) {
            return new GSBootloader[size];
        }
    };
}
