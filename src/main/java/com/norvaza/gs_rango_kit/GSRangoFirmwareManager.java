/*
 * Keeps a list of firmware entries and picks an upgrade for a device from it.
 * checkIfNewFirmwareAvailableForDevice rebuilds the list, which holds at most one built-in entry
 * whose hex file is bundled in the assets and is accepted only if its MD5 matches the stored hash.
 * It then reports the first entry newer than the device's firmware. init must run before any of
 * this because it creates the list.
 */
package com.norvaza.gs_rango_kit;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSDevice;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;

public class GSRangoFirmwareManager {
    public static final String TAG = GSRangoFirmwareManager.class.getSimpleName();
    public static final String CURRENT_FIRMWARE_VERSION = "1.2";
    public static final String CURRENT_FIRMWARE_HEX_FILE_NAME = "firmwares/RangoFirmware-V1.2.hex";

    private static final String CURRENT_FIRMWARE_BUILD_DATE = "20180921T145345";
    private static final String CURRENT_FIRMWARE_MD5 = "ff22fdf053027211bb80f86415654512";

    private static GSRangoFirmwareManager ourInstance = new GSRangoFirmwareManager();

    private ArrayList<GSRangoFirmwareInfo> mFirmwares;

    private GSRangoFirmwareManager() { }

    public static GSRangoFirmwareManager getInstance() {
        return ourInstance;
    }

    public void init() {
        mFirmwares = new ArrayList<GSRangoFirmwareInfo>();
    }

    void updateFirmwareListForDevice(GSDevice device, boolean includeBeta) {
        mFirmwares.clear();

        // ハードコードファームウェア
        GSRangoFirmwareInfo firmware = new GSRangoFirmwareInfo();
        firmware.setVersion(CURRENT_FIRMWARE_VERSION);
        firmware.setBuildDate(CURRENT_FIRMWARE_BUILD_DATE);
        firmware.setWhatsNew(GSRangoService.getInstance().getString(R.string.whats_new));
        firmware.setWhatToTest("");
        firmware.setIsBeta(false);
        firmware.setIsMandatory(false);
        firmware.setMD5(CURRENT_FIRMWARE_MD5);
        firmware.setFilePath(CURRENT_FIRMWARE_HEX_FILE_NAME);

        // md5HashOfPath returns an empty string when the asset cannot be read, and that never
        // matches the stored 32-character hash, so an unreadable or altered file leaves the list
        // empty.
        String md5 = md5HashOfPath(firmware.getFilePath());
        if (md5.equals(firmware.getMD5()))
            mFirmwares.add(firmware);
        else
            Log.w(TAG, "MD5 hashes do not match");


        for (GSRangoFirmwareInfo f: mFirmwares) {
            Log.i(TAG, f.getVersion() + " " + f.getBuildDate());
        }
    }

    GSRangoFirmwareInfo firmwareUpgradeForDevice(GSDevice device, boolean includeBeta) {
        // Entries are checked in list order; the first one newer than the device's version and
        // build date that passes the beta filter is returned, else null.
        for (GSRangoFirmwareInfo f: mFirmwares) {
            if (f.isMoreRecentThanVersion(device.getFirmwareVersion(), device.getFirmwareBuildDate())) {
                if (includeBeta || !f.isBeta()) {
                    return f;
                }
            }
        }
        return null;
    }

    public void checkIfNewFirmwareAvailableForDevice(GSDevice device, boolean includeBeta, CallbackBlock completion) {
        updateFirmwareListForDevice(device, includeBeta);
        GSRangoFirmwareInfo firmwareInfo = firmwareUpgradeForDevice(device, false);
        // The completion always receives success true; firmwareInfo is null when no upgrade was
        // found.
        if (completion != null)
            completion.run(true, firmwareInfo);
    }

    public interface CallbackBlock {
        void run(boolean success, GSRangoFirmwareInfo firmwareInfo);
    }

    /**
     * Feeds the stream into the digest in 4096-byte chunks and renders the result as 32 lowercase
     * hex characters: a byte 0xA5 becomes "a5", with the 0xF0 mask taking the high nibble
     * regardless of the byte's sign. Any exception yields an empty string.
     */
    private static String md5(InputStream is) {
        char[] HEX_CHARS = "0123456789abcdef".toCharArray();
        try {
            byte[] buffer = new byte[4096];
            int c;
            MessageDigest digest = MessageDigest.getInstance("MD5");
            while ((c = is.read(buffer)) != -1) {
                digest.update(buffer, 0, c);
            }

            byte[] md5Bytes = digest.digest();

            StringBuilder hex = new StringBuilder(md5Bytes.length * 2);
            for (final byte b : md5Bytes) {
                hex.append(HEX_CHARS[(b & 0xF0) >> 4]).append(HEX_CHARS[b & 0x0F]);
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Opens the path relative to the app's assets through the service's application context and
     * closes the stream after hashing; an IOException leaves the empty string.
     */
    String md5HashOfPath(String path) {
        String md5 = "";
        Context context = GSRangoService.getInstance().getApplicationContext();
        AssetManager mgr = context.getAssets();
        try {
            InputStream is = mgr.open(path);
            md5 = md5(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return md5;
    }
}
