/*
 * Opens the default OpenAL output device in the field initializer by passing null to
 * alcOpenDevice, and exposes the handle for GSAudioContext; a failed open only logs, leaving the
 * handle null.
 */
package com.norvaza.gs_audio_kit;

import android.util.Log;

import com.norvaza.openal_mob.OpenAL_MOB;
import com.norvaza.openal_mob.SWIGTYPE_p_ALCdevice_struct;

public class GSAudioDevice {
    public static final String TAG = GSAudioDevice.class.getName();

    private SWIGTYPE_p_ALCdevice_struct mAlDevice = OpenAL_MOB.alcOpenDevice(null);

    private boolean mEnableHRTF = true;

    public GSAudioDevice() {
        if (mAlDevice == null) {
            Log.e(TAG, "Null alDevice");
        }
    }

    public SWIGTYPE_p_ALCdevice_struct getHandle() {
        return mAlDevice;
    }

    public void enableHRTF(boolean hrtf) {
        // HRTF toggling has no effect
    }
}
