/*
 * Describes a sound for the device to play, either a preset tone or a custom one defined by
 * frequency, volume and duration. serialize writes these in order: the tone's enum ordinal in 8
 * bits, the frequency in 16, the volume in 8 and the duration in 32, matching PACKET_NB_BYTES.
 * Parcel support writes the same four values as ints and encodes a null tone as -1.
 */
package com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.norvaza.gs_rango_kit.gs_packet_kit.GSPacket;

public class GSSound extends GSPacket implements Parcelable
{
	@SuppressWarnings("unused")
	private static final String     TAG = "GSSound";
	
    @Override
    public int getPacketNbBytes()
    {
        return PACKET_NB_BYTES;
    }
	
    private static final int PACKET_NB_BYTES = SIZEOF_UINT8_T + SIZEOF_UINT16_T +
            SIZEOF_UINT8_T + SIZEOF_UINT32_T;

    /**
     * Each tone is sent as its ordinal, from SOUND_TONE_CUSTOM at 0 to SOUND_TONE_FIND_RANGO at
     * 17, so inserting or reordering constants changes the values put in the packet.
     */
    public enum SOUND_TONES
    {
        SOUND_TONE_CUSTOM,
        SOUND_TONE_SHORT_BEEP_1,
        SOUND_TONE_SHORT_BEEP_2,
        SOUND_TONE_LONG_BEEP_1,
        SOUND_TONE_LONG_BEEP_2,
        SOUND_TONE_POWER_ON,
        SOUND_TONE_POWER_OFF,
        SOUND_TONE_MODE_CHANGED,
        SOUND_TONE_BLE_CONNECTED,
        SOUND_TONE_BLE_DISCONNECTED,
        SOUND_TONE_REBOOT,
        SOUND_TONE_WARNING,
        SOUND_TONE_CRITICAL,
        SOUND_TONE_MODULE_DISABLED,
        SOUND_TONE_MODULE_ENABLED,
        SOUND_TONE_SWEEPING_LEFT_REGION_REACHED,
        SOUND_TONE_SWEEPING_RIGHT_REGION_REACHED,
        SOUND_TONE_FIND_RANGO
    }

    private SOUND_TONES     mTone;
    /**
     * Frequency in Hz, volume in percent and duration in milliseconds, as toString labels them.
     * They are serialized into 16-, 8- and 32-bit fields respectively.
     */
    private int             mFrequency;
    private int             mVolume;
    private int             mDurationMs;


    /* CONSTRUCTORS */
    public GSSound()
    {
        this.mTone          = SOUND_TONES.SOUND_TONE_CUSTOM;
        this.mFrequency     = 0;
        this.mVolume        = 0;
        this.mDurationMs    = 0;
    }

    @SuppressWarnings("unused")
    public GSSound(SOUND_TONES tone, int frequency, int volume, int durationMs)
    {
        this.mTone          = tone;
        this.mFrequency     = frequency;
        this.mVolume        = volume;
        this.mDurationMs    = durationMs;
    }


    /* SETTERS & GETTERS */
    public SOUND_TONES getTone() { return this.mTone; }
    public void setTone(SOUND_TONES tone) { this.mTone = tone; }

    public int getFrequency() { return this.mFrequency; }
    public void setFrequency(int frequency) { this.mFrequency = frequency; }

    public int getVolume() { return this.mVolume; }
    public void setVolume(int volume) { this.mVolume = volume; }

    public int getDurationMs() { return this.mDurationMs; }
    public void setDurationMs(int durationMs) { this.mDurationMs = durationMs; }


    /* OVERRIDES */
    @NonNull
    @Override
    public String toString()
    {
        String s = "";

        s += "[GSSound] ";

        // The custom tone prints as Custom, and every other tone prints its enum name.
        s += "Tone: " + ((this.mTone == SOUND_TONES.SOUND_TONE_CUSTOM) ? "Custom" : this.mTone) + ", ";
        s += "Frequency: " + this.mFrequency + "Hz, ";
        s += "Volume: " + this.mVolume + "%, ";
        s += "Duration: " + this.mDurationMs + "ms";

        s += "\n";

        return s;
    }

    @Override
    public byte[] serialize()
    {
        byte[] byteStream = new byte[] {};

        // Requires a non-null tone, since ordinal() is called on it.
        byteStream = GSByteStream.appendToStream(byteStream, GSByteStream.serializeIntAsUint8(this.mTone.ordinal()));
        byteStream = GSByteStream.appendToStream(byteStream, GSByteStream.serializeIntAsUint16(this.mFrequency));
        byteStream = GSByteStream.appendToStream(byteStream, GSByteStream.serializeIntAsUint8(this.mVolume));
        byteStream = GSByteStream.appendToStream(byteStream, GSByteStream.serializeIntAsUint32(this.mDurationMs));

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
        // -1 stands for a null tone, since no ordinal is negative.
        dest.writeInt(this.mTone == null ? -1 : this.mTone.ordinal());
        dest.writeInt(this.mFrequency);
        dest.writeInt(this.mVolume);
        dest.writeInt(this.mDurationMs);
    }

    @SuppressWarnings("WeakerAccess")
    protected GSSound(Parcel in)
    {
        int tmpMTone = in.readInt();
        // Looks the stored ordinal up in values(), so the writing and reading sides must share the
        // same enum order.
        this.mTone = tmpMTone == -1 ? null : SOUND_TONES.values()[tmpMTone];
        this.mFrequency = in.readInt();
        this.mVolume = in.readInt();
        this.mDurationMs = in.readInt();
    }

    public static final Creator<GSSound> CREATOR = new Creator<GSSound>()
    {
        @Override
        public GSSound createFromParcel(Parcel in)
        {
            return new GSSound(in);
        }

        @Override
        public GSSound[] newArray(int size)
        {
            return new GSSound[size];
        }
    };
}
