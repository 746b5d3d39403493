/*
 * Pairs the BLE peripheral record of one paired Rango with its device-info packet, and saves both
 * to SharedPreferences and loads both back by handing each part to its own static save and load
 * methods. The constructor and setters are package-private, so only this package builds or fills
 * an instance.
 */
package com.norvaza.gs_rango_kit;

import android.content.SharedPreferences;
import android.util.Log;

import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSDevice;

public class GSRangoInfo {
    public static final String TAG = GSRangoInfo.class.getCanonicalName();

    private GSBLEPeripheral mBLEInfo = null;
    private GSDevice mDeviceInfo = null;


    GSRangoInfo() {

    }

    public GSBLEPeripheral getBLEInfo() {
        return mBLEInfo;
    }

    void setBLEInfo(GSBLEPeripheral pairedRangoBLEInfo) {
        mBLEInfo = pairedRangoBLEInfo;
    }

    public GSDevice getDeviceInfo() {
        return mDeviceInfo;
    }

    void setDeviceInfo(GSDevice pairedRangoDeviceInfo) {
        mDeviceInfo = pairedRangoDeviceInfo;
    }

    /**
     * Saves only the BLE part, unlike saveToSharedPreferences, which writes both parts.
     */
    void saveBLEInfo(SharedPreferences settings) {
        GSBLEPeripheral.saveToSharedPreferences(settings, mBLEInfo);
    }

    void saveDeviceInfo(SharedPreferences settings) {
        GSDevice.saveToSharedPreferences(settings, mDeviceInfo);
    }


    /**************** Static methods ****************/
    static void saveToSharedPreferences(SharedPreferences settings, final GSRangoInfo pairedRangoInfo) {
        // A null holder is logged and skipped, so nothing is written to settings.
        if(pairedRangoInfo == null) {
            Log.e(TAG, "pairedRangoInfo must not be null");
            return;
        }

        GSBLEPeripheral.saveToSharedPreferences(settings, pairedRangoInfo.mBLEInfo);
        GSDevice.saveToSharedPreferences(settings, pairedRangoInfo.mDeviceInfo);
    }

    /**
     * Always returns a new instance, and each field holds whatever its own loader returns from
     * settings.
     */
    static GSRangoInfo loadFromSharedPreferences(SharedPreferences settings) {
        GSRangoInfo pairedRangoInfo = new GSRangoInfo();

        pairedRangoInfo.mBLEInfo = GSBLEPeripheral.loadFromSharedPreferences(settings);
        pairedRangoInfo.mDeviceInfo = GSDevice.loadFromSharedPreferences(settings);

        return pairedRangoInfo;
    }

}
