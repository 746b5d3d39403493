/*
 * Holds an obstacle's id, timestamp and x, y, z position, and offers two byte layouts through
 * GSByteStream, one with the timestamp and one without, each with a matching fixed size from a
 * static getter. getDistance turns the position into a straight-line distance from the origin of
 * its coordinates. Unlike the packet classes, it does not extend GSPacket; it implements only
 * Parcelable, whose write and read methods share the order id, timestamp, x, y, z.
 */
package com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * This class is used to store data about obstacles like its ID, x,y,z coordinates and timestamp.
 * Based on this data, this class can compute the distance separating user to the obstacle.
 */
public class GSObstacle implements Parcelable {
    /* ----------------------------------------------- Constants ---------------------------------------------------- */
    private static final String TAG = "GSObstacle";
    /**
     * 13 = 1 + 3 × 4 for the one-byte id and three four-byte floats; 17 adds a four-byte
     * timestamp.
     */
    private static final int NB_BYTES_WITHOUT_TIMESTAMP = 13;
    private static final int NB_BYTES_WITH_TIMESTAMP = 17;

    /* ----------------------------------------------- Class variables --------------------------------------------- */
    private int mObstacleId;
    private float mX;
    private float mY;
    private float mZ;
    private int mTimestamp;

    /* ------------------------------------------------ Methods ---------------------------------------------------- */

    /**
     * Constructor
     */
    public GSObstacle() {
        // The id and timestamp start at -1 and the position at the origin, so getDistance returns
        // 0 until coordinates are set.
        mObstacleId = -1;
        mX = 0.0f;
        mY = 0.0f;
        mZ = 0.0f;
        mTimestamp = -1;
    }

    /**
     * Constructor
     */
    public GSObstacle(int obstacleId, int timestamp, float[] position3D) {
        mObstacleId = obstacleId;
        // Any array whose length is not three is logged and replaced by the origin with timestamp
        // 0, not -1 as in the default constructor; the id is kept either way. A null array throws
        // when its length is read.
        if (position3D.length != 3) {
            Log.e(TAG, "Bad 3D coordinates");
            mX = mY = mZ = 0;
            mTimestamp = 0;
        } else {
            mX = position3D[0];
            mY = position3D[1];
            mZ = position3D[2];
            mTimestamp = timestamp;
        }
    }

    /**
     * Constructor
     */
    public GSObstacle(int obstacleId, int timestamp, float x, float y, float z) {
        mObstacleId = obstacleId;
        mX = x;
        mY = y;
        mZ = z;
        mTimestamp = timestamp;
    }

    public int getObstacleId() {
        return mObstacleId;
    }

    public void setObstacleId(int obstacleId) {
        mObstacleId = obstacleId;
    }

    public int getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(int timestamp) {
        mTimestamp = timestamp;
    }

    public float getX() {
        return mX;
    }

    public void setX(float x) {
        mX = x;
    }

    public float getY() {
        return mY;
    }

    public void setY(float y) {
        mY = y;
    }

    public float getZ() {
        return mZ;
    }

    public void setZ(float z) {
        mZ = z;
    }

    /**
     * The squares are summed in float and only the square root is taken in double; for example,
     * (3, 4, 0) gives 5.0.
     */
    public double getDistance() {
        return Math.sqrt(mX * mX + mY * mY + mZ * mZ);
    }

    public String toStringWithTimestamp() {
        String result = "";

        result += "[GSObstacle] Id: " + mObstacleId + ", ";
        result += "Timestamp: " + mTimestamp + ", ";
        result += "x: " + mX + ", y: " + mY + ", z: " + mZ + "\n";

        return result;
    }

    public String toStringWithoutTimestamp() {
        String result = "";

        result += "[GSObstacle] Id: " + mObstacleId + ", ";
        result += "x: " + mX + ", y: " + mY + ", z: " + mZ + "\n";

        return result;
    }

    /**
     * @return A Byte[] containing packet information
     */
    public byte[] serializeWithTimestamp() {
        byte[] result = new byte[0];

        // The order is id, timestamp, x, y, z, which adds up to the 17 bytes that
        // getNbBytesWithTimestamp reports.
        result = GSByteStream.appendToStream(result, GSByteStream.serializeIntAsUint8(mObstacleId));
        result = GSByteStream.appendToStream(result, GSByteStream.serializeIntAsUint32(mTimestamp));
        result = GSByteStream.appendToStream(result, GSByteStream.serializeFloat(mX));
        result = GSByteStream.appendToStream(result, GSByteStream.serializeFloat(mY));
        result = GSByteStream.appendToStream(result, GSByteStream.serializeFloat(mZ));

        return result;
    }

    /**
     * @return A Byte[] containing packet information
     */
    public byte[] serializeWithoutTimestamp() {
        byte[] result = new byte[0];

        // The same layout without the timestamp, matching the 13 bytes from
        // getNbBytesWithoutTimestamp.
        result = GSByteStream.appendToStream(result, GSByteStream.serializeIntAsUint8(mObstacleId));
        result = GSByteStream.appendToStream(result, GSByteStream.serializeFloat(mX));
        result = GSByteStream.appendToStream(result, GSByteStream.serializeFloat(mY));
        result = GSByteStream.appendToStream(result, GSByteStream.serializeFloat(mZ));

        return result;
    }

    /* ------------------------------------------ Parcelable interfaces ------------------------------------------- */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order id, timestamp, x, y, z differs from the order the fields are declared
        // in, but it must match the reads in GSObstacle(Parcel).
        dest.writeInt(mObstacleId);
        dest.writeInt(mTimestamp);
        dest.writeFloat(mX);
        dest.writeFloat(mY);
        dest.writeFloat(mZ);
    }

    public static int getNbBytesWithTimestamp() {
        return NB_BYTES_WITH_TIMESTAMP;
    }

    public static int getNbBytesWithoutTimestamp() {
        return NB_BYTES_WITHOUT_TIMESTAMP;
    }

    protected GSObstacle(Parcel in) {
        mObstacleId = in.readInt();
        mTimestamp = in.readInt();
        mX = in.readFloat();
        mY = in.readFloat();
        mZ = in.readFloat();
    }

    /**
     * Lets Android rebuild GSObstacle objects and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Creator<GSObstacle> CREATOR = new Creator<GSObstacle>() {
        @Override
        public GSObstacle createFromParcel(Parcel in) {
            return new GSObstacle(in);
        }

        @Override
        public GSObstacle[] newArray(int size) {
            return new GSObstacle[size];
        }
    };
}
