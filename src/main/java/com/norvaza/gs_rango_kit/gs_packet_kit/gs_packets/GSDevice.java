/*
 * Holds five descriptive strings for a connected device and moves them between three forms: a byte
 * stream built through GSByteStream for the packet layer, an Android Parcel for passing between
 * components, and a SharedPreferences record so the last device can be read back later.
 * saveToSharedPreferences and loadFromSharedPreferences work as a pair: saving a null device
 * clears all five keys, and loading returns an object only when all five keys hold values.
 * serialize, getPacketNbBytes, writeToParcel and the Parcel constructor all walk the fields in the
 * same order: name, model, firmware version, build date, serial number.
 */
package com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.norvaza.gs_rango_kit.gs_packet_kit.GSPacket;

/**
 * This packet contains all information related to the device.
 */
public class GSDevice extends GSPacket implements Parcelable {
    /* ----------------------------------------------- Constants ---------------------------------------------------- */
    private static final String TAG                                             = "GSDevice";
    /**
     * Equals the number of strings that serialize writes, so keep it in step if a field is added
     * or removed.
     */
    public  static final int    PACKET_NB_CHUNKS                                = 5;
    // Keys for shared Preference file recording
    private static final String SHARED_PREFERENCE_KEY_DEVICE_NAME               = "SHARED_PREFERENCE_KEY_DEVICE_NAME";
    /**
     * These key strings name the stored values; renaming one makes loadFromSharedPreferences miss
     * data saved under the old name and return null.
     */
    private static final String SHARED_PREFERENCE_KEY_DEVICE_MODEL              = "SHARED_PREFERENCE_KEY_DEVICE_MODEL";
    private static final String SHARED_PREFERENCE_KEY_DEVICE_FIRMWARE_VERSION   = "SHARED_PREFERENCE_KEY_DEVICE_FIRMWARE_VERSION";
    private static final String SHARED_PREFERENCE_KEY_DEVICE_FIRMWARE_BUILD_DATE= "SHARED_PREFERENCE_KEY_DEVICE_FIRMWARE_BUILD_DATE";
    private static final String SHARED_PREFERENCE_KEY_DEVICE_SERIAL_NUMBER      = "SHARED_PREFERENCE_KEY_DEVICE_SERIAL_NUMBER";
    /* ----------------------------------------------- Class variables --------------------------------------------- */
    private String mName;
    private String mModel;
    private String mFirmwareVersion;
    private String mFirmwareBuildDate;
    private String mSerialNumber;
    /* ------------------------------------------------ Methods ---------------------------------------------------- */
    /**
     * Save device information in Shared Preferences file.
     */
    public static void saveToSharedPreferences(SharedPreferences prefs, GSDevice device) {
        // All five puts go into this one editor, so the record is stored by a single commit at the
        // end rather than key by key.
        SharedPreferences.Editor editor = prefs.edit();

        // If device == null, then we erase devices information from memory
        if (device == null) {
            // SharedPreferences treats putting a null string as removing the key, so a later load
            // finds the keys missing and returns null.
            editor.putString(SHARED_PREFERENCE_KEY_DEVICE_NAME,                 null);
            editor.putString(SHARED_PREFERENCE_KEY_DEVICE_MODEL,                null);
            editor.putString(SHARED_PREFERENCE_KEY_DEVICE_FIRMWARE_VERSION,     null);
            editor.putString(SHARED_PREFERENCE_KEY_DEVICE_FIRMWARE_BUILD_DATE,  null);
            editor.putString(SHARED_PREFERENCE_KEY_DEVICE_SERIAL_NUMBER,        null);
        }
        else {
            // A getter that returns null also removes its key, which makes the next load return
            // null for the whole device rather than a partial one.
            editor.putString(SHARED_PREFERENCE_KEY_DEVICE_NAME,                 device.getName());
            editor.putString(SHARED_PREFERENCE_KEY_DEVICE_MODEL,                device.getModel());
            editor.putString(SHARED_PREFERENCE_KEY_DEVICE_FIRMWARE_VERSION,     device.getFirmwareVersion());
            editor.putString(SHARED_PREFERENCE_KEY_DEVICE_FIRMWARE_BUILD_DATE,  device.getFirmwareBuildDate());
            editor.putString(SHARED_PREFERENCE_KEY_DEVICE_SERIAL_NUMBER,        device.getSerialNumber());
        }

        // commit writes the changes synchronously on the calling thread.
        editor.commit();
    }

    /**
     * Load device information from Shared Preferences file.
     */
    public static GSDevice loadFromSharedPreferences(SharedPreferences prefs) {
        GSDevice result;
        String   name;
        String   model;
        String   firmwareVersion;
        String   firmwareBuildDate;
        String   serialNumber;

        // Load information from memory
        name               = prefs.getString(SHARED_PREFERENCE_KEY_DEVICE_NAME, null);
        model              = prefs.getString(SHARED_PREFERENCE_KEY_DEVICE_MODEL, null);
        firmwareVersion    = prefs.getString(SHARED_PREFERENCE_KEY_DEVICE_FIRMWARE_VERSION, null);
        firmwareBuildDate  = prefs.getString(SHARED_PREFERENCE_KEY_DEVICE_FIRMWARE_BUILD_DATE, null);
        serialNumber       = prefs.getString(SHARED_PREFERENCE_KEY_DEVICE_SERIAL_NUMBER, null);

        // Check if all device information are loaded
        if (name != null && model != null && firmwareVersion != null && firmwareBuildDate != null && serialNumber != null) {
            // Only a complete record builds a device; for example, if the serial number was never
            // saved, the check fails and null is returned even though the other four values are
            // present.
            result = new GSDevice(name, model, firmwareVersion, firmwareBuildDate, serialNumber);
        }
        // One or more device information failed to load --> Return null
        else {
            result = null;
        }

        return result;
    }

    /**
     * Constructor
     */
    public GSDevice() {
        // Empty strings rather than null let getPacketNbBytes and serialize run on a fresh object;
        // getPacketNbBytes then returns 5, one for each field.
        mName               = "";
        mModel              = "";
        mFirmwareVersion    = "";
        mFirmwareBuildDate  = "";
        mSerialNumber       = "";
    }

    /**
     * Values are stored as given without checks; a null one makes getPacketNbBytes throw when it
     * reads that field's length.
     */
    public GSDevice(String name, String model, String firmwareVersion, String firmwareBuildDate, String serialNumber) {
        mName               = name;
        mModel              = model;
        mFirmwareVersion    = firmwareVersion;
        mFirmwareBuildDate  = firmwareBuildDate;
        mSerialNumber       = serialNumber;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getModel() {
        return mModel;
    }

    public void setModel(String model) {
        mModel = model;
    }

    public String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        mFirmwareVersion = firmwareVersion;
    }

    public String getFirmwareBuildDate() {
        return mFirmwareBuildDate;
    }

    public void setFirmwareBuildDate(String firmwareBuildDate) {
        mFirmwareBuildDate = firmwareBuildDate;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        mSerialNumber = serialNumber;
    }

    /**
     * @return Return a string containing packet information
     */
    @NonNull
    @Override
    public String toString (){
        String result;

        result  = "[GSDevice] Name: "                               + mName              + ", ";
        result += "Model: "                                         + mModel             + ", ";
        result += "Firmware version: "                              + mFirmwareVersion   + ", ";
        result += "Firmware build date: "                           + mFirmwareBuildDate + ", ";
        result += "Serial number: "                                 + mSerialNumber      + "\n";

        return result;
    }

    /**
     * @return A Byte[] containing packet information
     */
    @Override
    public byte[] serialize (){
        // Starts from an empty array and appends each serialized string in turn; the order of
        // these lines fixes the byte layout.
        byte[] result = new byte[0];

        result = GSByteStream.appendToStream(result, GSByteStream.serializeString(mName));
        result = GSByteStream.appendToStream(result, GSByteStream.serializeString(mModel));
        result = GSByteStream.appendToStream(result, GSByteStream.serializeString(mFirmwareVersion));
        result = GSByteStream.appendToStream(result, GSByteStream.serializeString(mFirmwareBuildDate));
        result = GSByteStream.appendToStream(result, GSByteStream.serializeString(mSerialNumber));

        return result;
    }

    /**
     * @return Get size in bytes of packet
     */
    @Override
    public int getPacketNbBytes (){
        // Counts each string's character length plus one; for example, name 'Cane' with the four
        // other fields empty gives 5 + 1 + 1 + 1 + 1 = 9.
        int result = 0;

        result += mName.length()                + 1;
        result += mModel.length()               + 1;
        result += mFirmwareVersion.length()     + 1;
        result += mFirmwareBuildDate.length()   + 1;
        result += mSerialNumber.length()        + 1;

        return result;
    }

    /* ------------------------------------------ Parcelable interface -------------------------------------------- */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel strings carry no keys, so this write order must match the read order in
        // GSDevice(Parcel); swapping two lines silently swaps the values.
        dest.writeString(mName);
        dest.writeString(mModel);
        dest.writeString(mFirmwareVersion);
        dest.writeString(mFirmwareBuildDate);
        dest.writeString(mSerialNumber);
    }

    /**
     * Reads the five strings back in the order writeToParcel wrote them; a null string written to
     * the Parcel comes back as null.
     */
    protected GSDevice(Parcel in) {
        mName               = in.readString();
        mModel              = in.readString();
        mFirmwareVersion    = in.readString();
        mFirmwareBuildDate  = in.readString();
        mSerialNumber       = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild GSDevice objects and arrays from a Parcel; it delegates to
     * the protected Parcel constructor.
     */
    public static final Creator<GSDevice> CREATOR = new Creator<GSDevice>() {
        @Override
        public GSDevice createFromParcel(Parcel in) {
            return new GSDevice(in);
        }

        @Override
        public GSDevice[] newArray(int size) {
            return new GSDevice[size];
        }
    };
}
