/*
 * Carries a tag string and a message string and turns them into bytes through GSByteStream or into
 * an Android Parcel. Both forms write the tag first and the message second.
 */
package com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.norvaza.gs_rango_kit.gs_packet_kit.GSPacket;

/**
 * This packet contains any message to displays in log of debugging.
 */
public class GSMessage extends GSPacket implements Parcelable {
    /* ----------------------------------------------- Constants ---------------------------------------------------- */
    private final static String TAG                 = "GSMessage";
    /**
     * Matches the two strings that serialize writes.
     */
    public  final static int    PACKET_NB_CHUNKS    = 2;

    /* ----------------------------------------------- Class variables --------------------------------------------- */
    /**
     * TAG that identify category of message.
     */
    private String mTag;

    /**
     * The message content.
     */
    private String mMessage;

    /* ------------------------------------------------ Methods ---------------------------------------------------- */
    /**
     * Constructor
     */
    public GSMessage() {
        // Both fields start null, so setTag and setMessage must be called before getPacketNbBytes,
        // which reads their lengths.
        mTag        = null;
        mMessage    = null;
    }

    public GSMessage(String tag, String msg) {
        mTag        = tag;
        mMessage    = msg;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    /**
     * @return Return a string containing packet information
     */
    @NonNull
    @Override
    public String toString (){
        String result;

        result  = "[GSMessage] TAG: " + mTag + ", ";
        result += "Message: " + mMessage + "\n";

        return result;
    }

    /**
     * @return A Byte[] containing packet information
     */
    @Override
    public byte[] serialize (){
        byte[] result = new byte[0];

        // Tag first, then message; this order fixes the byte layout.
        result = GSByteStream.appendToStream(result, GSByteStream.serializeString(mTag));
        result = GSByteStream.appendToStream(result, GSByteStream.serializeString(mMessage));

        return result;
    }

    /**
     * @return Get size in bytes of packet
     */
    @Override
    public int getPacketNbBytes (){
        int result = 0;

        // Character length plus one for each string; for example, tag 'BLE' and message 'ok' give
        // 4 + 3 = 7.
        result += mTag.length()     + 1;
        result += mMessage.length() + 1;

        return result;
    }

    /* ------------------------------------------ Parcelable interface -------------------------------------------- */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // GSMessage(Parcel) reads the strings back in this order, and a null string comes back as
        // null.
        dest.writeString(mTag);
        dest.writeString(mMessage);
    }

    protected GSMessage(Parcel in) {
        mTag = in.readString();
        mMessage = in.readString();
    }

    /**
     * Lets Android rebuild GSMessage objects and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<GSMessage> CREATOR = new Parcelable.Creator<GSMessage>() {
        @Override
        public GSMessage createFromParcel(Parcel in) {
            return new GSMessage(in);
        }

        @Override
        public GSMessage[] newArray(int size) {
            return new GSMessage[size];
        }
    };
}
