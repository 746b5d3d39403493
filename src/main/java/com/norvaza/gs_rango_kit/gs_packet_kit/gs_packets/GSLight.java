/*
 * Builds a lighting command packet: callers pick a preset with one of the setForX methods, which
 * fills in the action and its timing fields, and serialize then writes them as a fixed sequence of
 * numbers through GSByteStream. mLightingType decides which pair of values follows the action and
 * duration: either the period and duty cycle, or the fade-in and fade-out times. The same fields,
 * including the enum ordinals and the lighting type, are also copied to and from an Android
 * Parcel. getPacketNbBytes reports one fixed size whichever preset was chosen.
 */
package com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.norvaza.gs_rango_kit.gs_packet_kit.GSPacket;
import com.norvaza.gs_rango_kit.gs_packet_kit.GSPacketProtocol;
import com.norvaza.gs_rango_kit.gs_packet_kit.GSPacketProtocol.LIGHT_ACTION;
import com.norvaza.gs_rango_kit.gs_packet_kit.GSPacketProtocol.LIGHT_ANIMATION;

public class GSLight extends GSPacket implements Parcelable {
    /* ------------------------------------------------ Enumerations ---------------------------------------------- */
    private static enum LightingType {
        /**
         * The ordinals of these constants are written to the Parcel, so reordering them changes
         * how saved parcels decode.
         */
        BLINKING,
        FADING,
        ANIMATING,
        ON,
        OFF,
    };

    /* ----------------------------------------------- Constants ---------------------------------------------------- */
    private static final String TAG                             = "GSLight";
    /**
     * Duration value shared by every preset that sets mDurationMs.
     */
    private static final int    ACTION_DURATION_MS              = 0;
    /**
     * 21 equals five values written with serializeIntAsUint32 at four bytes each plus one written
     * with serializeIntAsUint8, and every branch of serialize writes exactly that mix.
     */
    private static final int    PACKET_NB_BYTES                 = 21;

    /* ----------------------------------------------- Class variables --------------------------------------------- */
    private LIGHT_ACTION        mAction;
    private int                 mDurationMs;
    private int                 mPeriodDurationMs;
    private int                 mDutyCycle;
    private int                 mFadeInDurationMs;
    private int                 mFadeOutDurationMs;
    /**
     * Written as a single byte by serialize, between the timing pair and the animation.
     */
    private int                 mLuminosity;
    private LIGHT_ANIMATION     mAnimation;
    /**
     * Chooses which pair of timing fields serialize writes after the duration.
     */
    private LightingType        mLightingType;

    /* ------------------------------------------------ Methods ---------------------------------------------------- */
    /**
     * Constructor
     */
    public GSLight() {
        // The default packet carries the cane-off action with no animation; every int field starts
        // at 0.
        mAction         = GSPacketProtocol.LIGHT_ACTION.LIGHT_ACTION_CANE_OFF;
        mAnimation      = GSPacketProtocol.LIGHT_ANIMATION.LIGHT_ANIMATION_NONE;
        mLightingType   = LightingType.OFF;
    }

    // USING MEMBERS VARIABLES
    public void setForCaneOn() {
        // This preset and the logo fading one set mLightingType. The other setForX methods leave
        // it, and any fields they don't name, at their earlier values.
        mAction         = LIGHT_ACTION.LIGHT_ACTION_CANE_ON;
        mLightingType   = LightingType.OFF;
    }

    /**
     * Blinking presets use a 1000 ms period and a duty cycle of 50 but leave mLightingType as it
     * was, so the pair serialize sends depends on which preset ran before: after setForLogoFading,
     * the fade times are sent instead of these values.
     */
    public void setForCaneBlinking() {
        mAction             = LIGHT_ACTION.LIGHT_ACTION_CANE_BLINKING;
        mDurationMs         = ACTION_DURATION_MS;
        mPeriodDurationMs   = 1000;
        mDutyCycle          = 50;
    }

    public void setForLogoOn() {
        mAction         = LIGHT_ACTION.LIGHT_ACTION_LOGO_ON;
    }

    public void setForLogoBlinking() {
        mAction             = LIGHT_ACTION.LIGHT_ACTION_LOGO_BLINKING;
        mDurationMs         = ACTION_DURATION_MS;
        mPeriodDurationMs   = 1000;
        mDutyCycle          = 50;
    }

    /**
     * Sets FADING so that serialize sends 1000 and 1000 as the fade-in and fade-out times, after a
     * duration of 0.
     */
    public void setForLogoFading() {
        mAction             = LIGHT_ACTION.LIGHT_ACTION_LOGO_FADING;
        mLightingType       = LightingType.FADING;
        mDurationMs         = ACTION_DURATION_MS;
        mFadeInDurationMs   = 1000;
        mFadeOutDurationMs  = 1000;
    }

    /**
     * @return Return a string containing packet information
     */
    @NonNull
    @Override
    public String toString (){
        // Only the action is shown; the timing, luminosity and animation fields are left out.
        String result = "";

        result += "[GSLight] Action: " + mAction;
        result += "\n";

        return result;
    }

    /**
     * @return A Byte[] containing packet information
     */
    @Override
    public byte[] serialize (){
        byte[] result = new byte[0];

        // The action is sent as its enum ordinal, so the order of the LIGHT_ACTION constants is
        // part of the byte layout; a null action would throw here.
        result = GSByteStream.appendToStream(result, GSByteStream.serializeIntAsUint32(mAction.ordinal()));
        result = GSByteStream.appendToStream(result, GSByteStream.serializeIntAsUint32(mDurationMs));

        // Example after setForLogoFading: action ordinal, 0, 1000, 1000, luminosity, animation
        // ordinal. For any type other than FADING, the period and duty cycle are written instead,
        // in that order.
        if (mLightingType == LightingType.BLINKING) {
            result = GSByteStream.appendToStream(result, GSByteStream.serializeIntAsUint32(mPeriodDurationMs));
            result = GSByteStream.appendToStream(result, GSByteStream.serializeIntAsUint32(mDutyCycle));
        }
        else if (mLightingType == LightingType.FADING) {
            result = GSByteStream.appendToStream(result, GSByteStream.serializeIntAsUint32(mFadeInDurationMs));
            result = GSByteStream.appendToStream(result, GSByteStream.serializeIntAsUint32(mFadeOutDurationMs));
        }
        else {
            result = GSByteStream.appendToStream(result, GSByteStream.serializeIntAsUint32(mPeriodDurationMs));
            result = GSByteStream.appendToStream(result, GSByteStream.serializeIntAsUint32(mDutyCycle));
        }

        result = GSByteStream.appendToStream(result, GSByteStream.serializeIntAsUint8(mLuminosity));
        // The animation is also sent as an ordinal and is the last value in the packet.
        result = GSByteStream.appendToStream(result, GSByteStream.serializeIntAsUint32(mAnimation.ordinal()));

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
        // Enum fields are stored as ordinals, with -1 for null; GSLight(Parcel) must read all nine
        // ints back in this same order.
        dest.writeInt(mAction == null ? -1 : mAction.ordinal());
        dest.writeInt(mDurationMs);
        dest.writeInt(mPeriodDurationMs);
        dest.writeInt(mDutyCycle);
        dest.writeInt(mFadeInDurationMs);
        dest.writeInt(mFadeOutDurationMs);
        dest.writeInt(mLuminosity);
        dest.writeInt(mAnimation == null ? -1 : mAnimation.ordinal());
        dest.writeInt(mLightingType == null ? -1 : mLightingType.ordinal());
    }

    protected GSLight(Parcel in) {
        int tmpAction = in.readInt();
        // -1 restores null; any other value indexes values(), so it must have been written from
        // the same constant order.
        mAction = tmpAction == -1 ? null : LIGHT_ACTION.values()[tmpAction];
        mDurationMs = in.readInt();
        mPeriodDurationMs = in.readInt();
        mDutyCycle = in.readInt();
        mFadeInDurationMs = in.readInt();
        mFadeOutDurationMs = in.readInt();
        mLuminosity = in.readInt();
        int tmpmAnimation = in.readInt();
        mAnimation = tmpmAnimation == -1 ? null : LIGHT_ANIMATION.values()[tmpmAnimation];
        int tmpmLightingType = in.readInt();
        mLightingType = tmpmLightingType == -1 ? null : LightingType.values()[tmpmLightingType];
    }

    /**
     * Lets Android rebuild GSLight objects and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Creator<GSLight> CREATOR = new Creator<GSLight>() {
        @Override
        public GSLight createFromParcel(Parcel in) {
            return new GSLight(in);
        }

        @Override
        public GSLight[] newArray(int size) {
            return new GSLight[size];
        }
    };
}
