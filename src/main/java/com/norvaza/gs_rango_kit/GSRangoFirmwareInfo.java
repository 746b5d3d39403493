/*
 * Holds the metadata of one firmware image through plain getters and setters, and orders firmwares
 * by version, then by build date. Versions are compared as decimal numbers via Double.valueOf, and
 * build dates are yyyyMMdd'T'HHmmss strings parsed only when a comparison needs them.
 */
package com.norvaza.gs_rango_kit;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GSRangoFirmwareInfo {
    public static final String TAG = GSRangoFirmwareInfo.class.getSimpleName();

    private boolean mIsBeta;
    private boolean mIsMandatory;
    private String mVersion;
    private String mBuildDate;
    private String mNotificationMessage;
    private String mWhatsNew;
    private String mWhatToTest;
    private String mFilePath;
    private String mMD5;

    /**
     * Parses with the pattern yyyyMMdd'T'HHmmss in the default time zone; an unparseable string is
     * logged and null is returned.
     */
    private Date buildDateFromString(String dateString){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.FRANCE);
        Date date = null;

        try {
            date = simpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            Log.e(TAG, "Wrong date format");
            e.printStackTrace();
        }

        return date;
    }

    public boolean isBeta() {
        return mIsBeta;
    }

    public void setIsBeta(boolean isBeta) {
        mIsBeta = isBeta;
    }

    public boolean isMandatory() {
        return mIsMandatory;
    }

    public void setIsMandatory(boolean isMandatory) {
        mIsMandatory = isMandatory;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public String getBuildDate() {
        return mBuildDate;
    }

    public void setBuildDate(String buildDate) {
        mBuildDate = buildDate;
    }

    public String getNotificationMessage() {
        return mNotificationMessage;
    }

    public void setNotificationMessage(String notificationMessage) {
        mNotificationMessage = notificationMessage;
    }

    public String getWhatsNew() {
        return mWhatsNew;
    }

    public void setWhatsNew(String whatsNew) {
        mWhatsNew = whatsNew;
    }

    public String getWhatToTest() {
        return mWhatToTest;
    }

    public void setWhatToTest(String whatToTest) {
        mWhatToTest = whatToTest;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public String getMD5() {
        return mMD5;
    }

    public void setMD5(String MD5) {
        mMD5 = MD5;
    }

    Date buildDate() {
        return buildDateFromString(mBuildDate);
    }

    /**
     * Returns 1 or -1 from the numeric versions, otherwise the sign of the build date comparison.
     * Versions compare as numbers, so "1.10" parses to 1.1 and ranks below "1.2"; non-numeric text
     * makes Double.valueOf throw NumberFormatException.
     */
    int compare(GSRangoFirmwareInfo firmware) {
        if (Double.valueOf(mVersion) > Double.valueOf(firmware.getVersion())) {
            return 1;
        } else if (Double.valueOf(mVersion) < Double.valueOf(firmware.getVersion())) {
            return -1;
        } else {
            return this.buildDate().compareTo(firmware.buildDate());
        }
    }

    /**
     * Uses the same ordering as compare, against a version and a build date string, and is true
     * only when strictly newer: an equal version with an equal date gives false.
     */
    boolean isMoreRecentThanVersion(String version, String buildDate) {
        if (Double.valueOf(mVersion) > Double.valueOf(version)) {
            return true;
        } else if (Double.valueOf(mVersion) < Double.valueOf(version)) {
            return false;
        } else {
            return buildDate().compareTo(buildDateFromString(buildDate)) > 0;
        }
    }
}
