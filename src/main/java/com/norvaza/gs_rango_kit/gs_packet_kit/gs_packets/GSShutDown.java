/*
 * Represents a shutdown packet with no body. It serializes to an empty byte array, reports a size
 * of zero and writes nothing to a Parcel, so its meaning comes only from its type.
 */
package com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.norvaza.gs_rango_kit.gs_packet_kit.GSPacket;

public class GSShutDown extends GSPacket implements Parcelable
{
	@SuppressWarnings("unused")
	private static final String     TAG = "GSShutDown";
	
    @Override
    public int getPacketNbBytes()
    {
        return PACKET_NB_BYTES;
    }
	
    /**
     * Zero matches the empty array that serialize returns.
     */
    private static final int PACKET_NB_BYTES = 0;


    /* CONSTRUCTORS */
    public GSShutDown() { }


    /* OVERRIDES */
    @NonNull
    @Override
    public String toString()
    {
        String s = "";

        s += "[GSShutDown] ";

        s += "(This packet has no body)";

        s += "\n";

        return s;
    }

    @Override
    public byte[] serialize()
    {
        return new byte[] {};
    }


    /* PARCEL */
    protected GSShutDown(Parcel in)
    {
    }

    /**
     * Nothing is written here, and the Parcel constructor reads nothing, so the two stay in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<GSShutDown> CREATOR = new Creator<GSShutDown>()
    {
        @Override
        public GSShutDown createFromParcel(Parcel in)
        {
            return new GSShutDown(in);
        }

        @Override
        public GSShutDown[] newArray(int size)
        {
            return new GSShutDown[size];
        }
    };
}
