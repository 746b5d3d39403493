/*
 * Carries one module parameter as a packet made of an 8-bit module id, an 8-bit parameter id and a
 * value buffer of SIZEOF_UINT32_T bytes, serialized in that order. Each typed setter encodes its
 * value with GSByteStream and copies it into the front of the buffer after zeroing it. Each typed
 * getter decodes from offset 0. One buffer can therefore hold a bool, an 8-, 16- or 32-bit
 * integer, or a float. Reading with a different type than the one written reinterprets the same
 * bytes. Parcel support copies both ids and the buffer.
 */
package com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.norvaza.gs_rango_kit.gs_packet_kit.GSPacket;

import java.util.Arrays;

public class GSParam extends GSPacket implements Parcelable
{
	@SuppressWarnings("unused")
	private static final String     TAG = "GSParam";
	
    @Override
    public int getPacketNbBytes()
    {
        return PACKET_NB_BYTES;
    }
	
    /**
     * Assumes the buffer is exactly SIZEOF_UINT32_T bytes long. A longer array given to the
     * three-argument constructor makes serialize emit more bytes than this.
     */
    private static final int PACKET_NB_BYTES = SIZEOF_UINT8_T + SIZEOF_UINT8_T +
            SIZEOF_UINT32_T;

    private int         mModuleId;
    private int         mParamId;
    private byte[]      mParamValue;


    /* CONSTRUCTORS */
    public GSParam()
    {
        // (byte) 0xFF is -1, so both ids start at -1 once widened to int.
        this.mModuleId      = (byte) (0xFF);
        this.mParamId       = (byte) (0xFF);

        // Allocated once here and then reused by every typed setter, which copies into it instead
        // of replacing it.
        this.mParamValue    = new byte[SIZEOF_UINT32_T];
    }

    @SuppressWarnings("unused")
    public GSParam(int moduleId, int paramId, byte[] paramValue)
    {
        this.mModuleId      = moduleId;
        this.mParamId       = paramId;

        // Stores the caller's array itself, so later setters write into that array. It needs at
        // least four elements for getHexParamValue.
        this.mParamValue    = paramValue;
    }


    /* SETTERS & GETTERS */
    public int getModuleId() { return this.mModuleId; }
    public void setModuleId(int moduleId) { this.mModuleId = moduleId; }

    public int getParamId() { return this.mParamId; }
    public void setParamId(int paramId) { this.mParamId = paramId; }

    public boolean getBoolParamValue()
    {
        return GSByteStream.getBoolAt(this.mParamValue, 0);
    }

    public void setBoolParamValue(boolean value)
    {
        // Like every typed setter, any encoding shorter than the buffer leaves the remaining bytes
        // at zero rather than holding old data.
        this.setParamValue(GSByteStream.serializeBool(value));
    }

    public int getUnsignedCharParamValue()
    {
        return GSByteStream.getUint8At(this.mParamValue, 0);
    }

    public void setUnsignedCharParamValue(int value)
    {
        this.setParamValue(GSByteStream.serializeIntAsUint8(value));
    }

    public int getSignedCharParamValue()
    {
        return GSByteStream.getInt8At(this.mParamValue, 0);
    }

    public void setSignedCharParamValue(int value)
    {
        this.setParamValue(GSByteStream.serializeIntAsInt8(value));
    }

    public int getUnsignedIntParamValue()
    {
        // The UnsignedInt and SignedInt pairs use 16-bit encodings, while the Long pairs use
        // 32-bit ones.
        return GSByteStream.getUint16At(this.mParamValue, 0);
    }

    public void setUnsignedIntParamValue(int value)
    {
        this.setParamValue(GSByteStream.serializeIntAsUint16(value));
    }

    public int getSignedIntParamValue()
    {
        return GSByteStream.getInt16At(this.mParamValue, 0);
    }

    public void setSignedIntParamValue(int value)
    {
        this.setParamValue(GSByteStream.serializeIntAsInt16(value));
    }

    public int getUnsignedLongParamValue()
    {
        return GSByteStream.getUint32At(this.mParamValue, 0);
    }

    public void setUnsignedLongParamValue(int value)
    {
        this.setParamValue(GSByteStream.serializeIntAsUint32(value));
    }

    public int getSignedLongParamValue()
    {
        return GSByteStream.getInt32At(this.mParamValue, 0);
    }

    public void setSignedLongParamValue(int value)
    {
        this.setParamValue(GSByteStream.serializeIntAsInt32(value));
    }

    public float getFloatParamValue()
    {
        return GSByteStream.getFloatAt(this.mParamValue, 0);
    }

    public void setFloatParamValue(float value)
    {
        this.setParamValue(GSByteStream.serializeFloat(value));
    }

    @SuppressWarnings("unused")
    public byte[] getBytesParamValue()
    {
        // Returns the live buffer, so changing the returned array changes this packet.
        return this.mParamValue;
    }

    @SuppressWarnings("unused")
    public void setBytesParamValue(byte[] value)
    {
        this.setParamValue(value);
    }

    public String getHexParamValue()
    {
        // Prints byte 3 first and byte 0 last, so the buffer {0x01, 0x00, 0x00, 0x00} shows as
        // 0x00000001. A negative byte prints as two hex digits, for example -1 as ff. Indexes 0 to
        // 3 are read whatever the buffer length.
        return String.format("0x%02x%02x%02x%02x",
                this.mParamValue[3], this.mParamValue[2],
                this.mParamValue[1], this.mParamValue[0]);
    }


    /* PRIVATE METHODS */
    private void setParamValue(byte value)
    {
        this.mParamValue[0] = value;
    }

    /**
     * Copies into the existing buffer, cleared first, rather than replacing it; a value longer
     * than the buffer throws IndexOutOfBoundsException.
     */
    private void setParamValue(byte[] value)
    {
        Arrays.fill(this.mParamValue, (byte) 0);
        System.arraycopy(value, 0, this.mParamValue, 0, value.length);
    }


    /* OVERRIDES */
    @NonNull
    @Override
    public String toString()
    {
        String s = "";

        s += "[GSParam] ";

        s += "Module ID: " + this.mModuleId + ", ";
        s += "Param ID: " + this.mParamId + ", ";
        s += "Param value: " + this.getHexParamValue() + "\n";

        return s;
    }

    @Override
    public byte[] serialize()
    {
        byte[] byteStream = new byte[] {};

        // The ids go out as 8-bit values, followed by the raw buffer, for 2 bytes plus the buffer
        // length.
        byteStream = GSByteStream.appendToStream(byteStream, GSByteStream.serializeIntAsUint8(this.mModuleId));
        byteStream = GSByteStream.appendToStream(byteStream, GSByteStream.serializeIntAsUint8(this.mParamId));
        byteStream = GSByteStream.appendToStream(byteStream, this.mParamValue);

        return byteStream;
    }


    /* PARCEL */
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.mModuleId);
        dest.writeInt(this.mParamId);
        // writeByteArray records the array length, so createByteArray in the Parcel constructor
        // restores a buffer of the same size.
        dest.writeByteArray(this.mParamValue);
    }

    @SuppressWarnings("WeakerAccess")
    protected GSParam(Parcel in)
    {
        this.mModuleId = in.readInt();
        this.mParamId = in.readInt();
        this.mParamValue = in.createByteArray();
    }

    public static final Creator<GSParam> CREATOR = new Creator<GSParam>()
    {
        @Override
        public GSParam createFromParcel(Parcel in)
        {
            return new GSParam(in);
        }

        @Override
        public GSParam[] newArray(int size)
        {
            return new GSParam[size];
        }
    };
}
