/*
 * Holds a timestamped list of obstacles and turns it into a byte packet: a 32-bit timestamp, an
 * 8-bit obstacle count, then the bytes of each obstacle without its own timestamp. The count is
 * kept apart from the list. addObstacle keeps the two in step, but setObstacles and setNbObstacles
 * each change only one of them, and serialize, toString and getPacketNbBytes all rely on the
 * count. The class can also pick the nearest obstacle and be passed between Android components as
 * a Parcelable.
 */
package com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.norvaza.gs_rango_kit.gs_packet_kit.GSPacket;

import java.util.ArrayList;
import java.util.List;

public class GSObstaclesList extends GSPacket implements Parcelable
{
	@SuppressWarnings("unused")
	private static final String     TAG = "GSObstaclesList";
	
    public int getHeaderSize()
    {
        return HEADER_NB_BYTES;
    }
	
    /**
     * Covers only the timestamp and the count. getPacketNbBytes adds the obstacle bytes, one block
     * per obstacle.
     */
    private static final int HEADER_NB_BYTES = SIZEOF_INT32_T + SIZEOF_INT8_T;

    private int                 mTimestamp;
    /**
     * Number of obstacles that serialize and toString walk. It must not exceed the list size, or
     * get(i) throws IndexOutOfBoundsException.
     */
    private int                 mNbObstacles;
    private List<GSObstacle>    mObstacles;


    /* CONSTRUCTORS */
    public GSObstaclesList()
    {
        this.mTimestamp     = 0;
        this.mNbObstacles   = 0;
        this.mObstacles     = new ArrayList<>();
    }


    /* SETTERS & GETTERS */
    public int getTimestamp() { return this.mTimestamp; }
    public void setTimestamp(int timestamp) { this.mTimestamp = timestamp; }

    public int getNbObstacles() { return this.mNbObstacles; }
    public void setNbObstacles(int nbObstacles) { this.mNbObstacles = nbObstacles; }

    @SuppressWarnings("unused")
    public List<GSObstacle> getObstacles() { return this.mObstacles; }
    /**
     * Replaces the list without touching the count, so the caller must also call setNbObstacles
     * with a matching value.
     */
    public void setObstacles(List<GSObstacle> obstacles) { this.mObstacles = obstacles; }
    
    public void addObstacle(GSObstacle obstacle)
    {
	    this.mObstacles.add(obstacle);
	    // Counting here keeps the header count equal to the list size for any list built only
	    // through this method.
	    this.mNbObstacles++;
    }


    /* PUBLIC METHODS */
    public GSObstacle getClosestObstacle()
    {
    	// An empty list gives null, so callers must check the result before using it.
    	if (this.mObstacles.isEmpty())
    		return null;
    	else
	    {
		    // Linear scan that starts from the first obstacle. The strict < keeps the earliest of
		    // equal distances, so distances 5, 2, 2 give index 1. Unlike serialize, it scans the
		    // whole list rather than mNbObstacles entries.
		    int i = 0;
		    int IdxClosestObstacle = i;
		    double minDistance = this.mObstacles.get(i).getDistance();
		    
		    for (i = 1; i < this.mObstacles.size(); i++)
		    {
		    	final double distance = this.mObstacles.get(i).getDistance();
		    	
		    	if (distance < minDistance)
			    {
				    minDistance = distance;
				    IdxClosestObstacle = i;
			    }
		    }
		    
		    return this.mObstacles.get(IdxClosestObstacle);
	    }
    }


    /* OVERRIDES */
    @NonNull
    @Override
    public String toString()
    {
        String s = "";

        s += "[GSObstaclesList] ";

        s += "Nb obstacles: " + this.mNbObstacles + ", ";
        s += "Timestamp: " + this.mTimestamp + "\n";

        for (int i = 0; i < this.mNbObstacles; i++)
            s += this.mObstacles.get(i).toStringWithoutTimestamp();

        s += "\n";

        return s;
    }

    @Override
    public byte[] serialize()
    {
        byte[] byteStream = GSByteStream.appendToStream(GSByteStream.serializeIntAsUint32(this.mTimestamp),
                GSByteStream.serializeIntAsUint8(this.mNbObstacles));

        // Obstacles follow the header in list order with no separator, so a reader has to rely on
        // the count and the fixed size of each obstacle.
        for (int i = 0; i < this.mNbObstacles; i++)
            byteStream = GSByteStream.appendToStream(byteStream, this.mObstacles.get(i).serializeWithoutTimestamp());

        return byteStream;
    }

    @Override
    public int getPacketNbBytes()
    {
        // each obstacle takes 13 bytes when serialized without its timestamp
        return this.mNbObstacles * GSObstacle.getNbBytesWithoutTimestamp() + HEADER_NB_BYTES;
    }


    /* PARCEL */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order must match the read order in the Parcel constructor: timestamp, count,
        // list.
        dest.writeInt(this.mTimestamp);
        dest.writeInt(this.mNbObstacles);
        dest.writeList(this.mObstacles);
    }

    @SuppressWarnings("WeakerAccess")
    protected GSObstaclesList(Parcel in)
    {
        this.mTimestamp = in.readInt();
        this.mNbObstacles = in.readInt();
        this.mObstacles = new ArrayList<>();
        // Passing the GSObstacle class loader lets readList rebuild the obstacle elements.
        in.readList(this.mObstacles, GSObstacle.class.getClassLoader());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<GSObstaclesList> CREATOR = new Parcelable.Creator<GSObstaclesList>()
    {
        @Override
        public GSObstaclesList createFromParcel(Parcel in)
        {
            return new GSObstaclesList(in);
        }

        @Override
        public GSObstaclesList[] newArray(int size)
        {
            return new GSObstaclesList[size];
        }
    };
}
