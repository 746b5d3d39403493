/*
 * Carries a sweeping notification whose only content is which side's stop was reached. serialize
 * sends the Action ordinal as a 32-bit value, so the left stop is 0 and the right stop is 1.
 * Parcel support stores the ordinal as an int, with -1 meaning no action.
 */
package com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.norvaza.gs_rango_kit.gs_packet_kit.GSPacket;

public class GSSweepingNotification extends GSPacket implements Parcelable
{
	@SuppressWarnings("unused")
	private static final String     TAG = "GSSweepingNotification";

    public enum Action
    {
	    SWEEPING_LEFT_STOP_REACHED,
	    SWEEPING_RIGHT_STOP_REACHED,
    }

    @Override
    public int getPacketNbBytes()
    {
        return PACKET_NB_BYTES;
    }
	
    private static final int PACKET_NB_BYTES = SIZEOF_UINT32_T;

    /**
     * Null after the no-argument constructor. serialize needs it set, because it calls ordinal()
     * on it.
     */
    private Action mAction;

	/* CONSTRUCTORS */
	public GSSweepingNotification()
	{
		mAction = null;
	}

	public GSSweepingNotification(Action action)
	{
		this.mAction = action;
	}


	/* SETTERS & GETTERS */
	public Action getAction() { return this.mAction; }
	public void setAction(Action value) { this.mAction = value; }

    @NonNull
    @Override
    public String toString()
    {
        return "[GSSweepingNotification] Action: " + this.mAction + "\n";
    }

    @Override
    public byte[] serialize()
    {
	    return GSByteStream.appendToStream(
	    		new byte[] {},
			    GSByteStream.serializeIntAsUint32(this.mAction.ordinal()));
    }


    /* PARCEL */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
    	// Uses the same -1-for-null convention that the Parcel constructor reads back.
    	dest.writeInt(this.mAction == null ? -1 : this.mAction.ordinal());
    }

    @SuppressWarnings("WeakerAccess")
    protected GSSweepingNotification(Parcel in)
    {
    	int tmpAction = in.readInt();
	    // Looks the stored ordinal up in values(), so both ends must keep the enum constants in
	    // the same order.
	    this.mAction = tmpAction == -1 ? null : Action.values()[tmpAction];
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<GSSweepingNotification> CREATOR = new Parcelable.Creator<GSSweepingNotification>()
    {
        @Override
        public GSSweepingNotification createFromParcel(Parcel in)
        {
            return new GSSweepingNotification(in);
        }

        @Override
        public GSSweepingNotification[] newArray(int size)
        {
            return new GSSweepingNotification[size];
        }
    };
}
