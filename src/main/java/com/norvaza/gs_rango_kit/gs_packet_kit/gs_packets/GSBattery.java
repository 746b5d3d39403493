package com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.norvaza.gs_rango_kit.gs_packet_kit.GSPacket;

/**
 * Battery packet: a percentage byte (not read on receipt, the percentage is worked out again from
 * the voltage), the voltage as a float, then the charging flag, 6 bytes in all.
 */
public class GSBattery extends GSPacket implements Parcelable {
    /* ----------------------------------------------- Constants ---------------------------------------------------- */
    private static final String TAG                 = "GSBattery";
    /**
     * The voltage float takes the 4 bytes of a uint32, so the packet is 1 + 4 + 1 = 6 bytes.
     */
    private static final int    PACKET_NB_BYTES     = SIZEOF_UINT8_T + SIZEOF_UINT32_T + SIZEOF_UINT8_T;
    /**
     * Discharge curve of one Li-ion cell: voltage points and their percentages, read between
     * points by straight lines.
     */
    private static final float[] CURVE_VOLTAGES     = { 3.3f, 3.5f, 3.6f, 3.7f, 3.8f, 3.9f, 4.0f, 4.1f, 4.2f };
    /**
     * Each entry is the percentage at the voltage of the same index. Both arrays must have the
     * same length, with voltages rising.
     */
    private static final int[]   CURVE_PERCENTAGES  = { 0,    5,    10,   20,   40,   60,   80,   90,   100  };
    // The percentage is read aloud to the nearest ten
    private static final int    ROUNDING_STEP       = 10;

    /* ----------------------------------------------- Class variables --------------------------------------------- */
    private float   mVoltage;
    private int     mPercentage;
    private boolean mCharging;

    /* ------------------------------------------------ Methods ---------------------------------------------------- */
    /**
     * Constructor
     */
    public GSBattery() {
        mVoltage    = 0.0f;
        mPercentage = 0;
        mCharging   = false;
    }

    /**
     * @return The charge from 0 to 100 of a cell at this voltage, clamped at both ends.
     */
    public int batteryPercentageFromVoltage(float voltage) {
        // This also covers a reading of exactly 3.3 V.
        if (voltage <= CURVE_VOLTAGES[0]) {
            return 0;
        }
        for (int i = 1; i < CURVE_VOLTAGES.length; i++) {
            // The first curve point above the voltage bounds the segment. For example, 3.75 V lies
            // halfway from 3.7 V (20) to 3.8 V (40), giving 30. A voltage of 4.2 V or more falls
            // through to 100.
            if (voltage < CURVE_VOLTAGES[i]) {
                float ratio = (voltage - CURVE_VOLTAGES[i - 1]) / (CURVE_VOLTAGES[i] - CURVE_VOLTAGES[i - 1]);
                return Math.round(CURVE_PERCENTAGES[i - 1] + ratio * (CURVE_PERCENTAGES[i] - CURVE_PERCENTAGES[i - 1]));
            }
        }
        return 100;
    }

    public void setVoltage(float voltage) {
        mVoltage = voltage;
    }

    public void setPercentage(int percentage) {
        mPercentage = percentage;
    }

    public boolean isCharging() {
        return mCharging;
    }

    public void setCharging(boolean charging) {
        mCharging = charging;
    }

    /**
     * @return The percentage to the nearest ten, for example 80 for 76.
     */
    public int getPercentageRounded() {
        // Halves round up, so 75 gives 80, 74 gives 70, and 5 gives 10.
        return Math.round(mPercentage / (float) ROUNDING_STEP) * ROUNDING_STEP;
    }

    /**
     * @return Return a string containing packet information
     */
    @NonNull
    @Override
    public String toString (){
        return "[GSBattery] Voltage: " + mVoltage + ", Percentage: " + mPercentage + ", Charging: " + mCharging + "\n";
    }

    /**
     * @return A Byte[] containing packet information
     */
    @Override
    public byte[] serialize (){
        // The order of the fields is the wire layout the firmware reads.
        byte[] result = new byte[0];

        // Only the low 8 bits are sent. Values from 0 to 100 fit.
        result = GSByteStream.appendToStream(result, GSByteStream.serializeIntAsUint8(mPercentage));
        result = GSByteStream.appendToStream(result, GSByteStream.serializeFloat(mVoltage));
        result = GSByteStream.appendToStream(result, GSByteStream.serializeBool(mCharging));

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
        // The order of the fields must match the order in which GSBattery(Parcel) reads them.
        dest.writeFloat(mVoltage);
        dest.writeInt(mPercentage);
        dest.writeByte((byte) (mCharging ? 1 : 0));
    }

    protected GSBattery(Parcel in) {
        mVoltage    = in.readFloat();
        mPercentage = in.readInt();
        mCharging   = in.readByte() != 0;
    }

    public static final Creator<GSBattery> CREATOR = new Creator<GSBattery>() {
        @Override
        public GSBattery createFromParcel(Parcel in) {
            return new GSBattery(in);
        }

        @Override
        public GSBattery[] newArray(int size) {
            return new GSBattery[size];
        }
    };
}
