/*
 * Creates an OpenAL context on a given device with a fixed attribute list and makes it current
 * right away; a null device or a failed creation only logs, leaving the handle null. Suspension
 * state is tracked in mSuspended, so suspend and process calls are issued only when the state
 * changes.
 */
package com.norvaza.gs_audio_kit;

import android.util.Log;

import com.norvaza.openal_mob.OpenAL_MOB;
import com.norvaza.openal_mob.SWIGTYPE_p_ALCcontext_struct;
import com.norvaza.openal_mob.SWIGTYPE_p_ALCdevice_struct;
import com.norvaza.openal_mob.SWIGTYPE_p_int;

public class GSAudioContext {
    private static final String TAG = GSAudioContext.class.getName();

    public GSAudioContext(SWIGTYPE_p_ALCdevice_struct device) {
        if (device == null) {
            Log.e(TAG, "device is null");
            return;
        }

        mDevice = device;

        params = OpenAL_MOB.new_intArr(5);

        OpenAL_MOB.intArr_setitem(params, 0, OpenAL_MOB.ALC_FREQUENCY);
        OpenAL_MOB.intArr_setitem(params, 1, 44100);
        OpenAL_MOB.intArr_setitem(params, 2, 1);
        OpenAL_MOB.intArr_setitem(params, 3, 2);
        // The attribute list ends with 0, as alcCreateContext requires; the frequency entry asks
        // for 44100 Hz.
        OpenAL_MOB.intArr_setitem(params, 4, 0);

        mALContext = OpenAL_MOB.alcCreateContext(device, params);

        if (mALContext == null) {
            Log.e(TAG, "AL context not set");
        } else {
            OpenAL_MOB.alcMakeContextCurrent(mALContext);
        }
    }

    public boolean isCurrent() {
        return OpenAL_MOB.alcGetCurrentContext() == mALContext;
    }

    public void setCurrent(boolean isCurrent) {
        // Passing null leaves no context current.
        OpenAL_MOB.alcMakeContextCurrent(isCurrent ? mALContext : null);
    }

    public void setSuspended(boolean suspended) {
        // mSuspended starts false, so setSuspended(false) on a fresh context makes no ALC call.
        if (suspended != mSuspended) {
            if (suspended) {
                OpenAL_MOB.alcSuspendContext(mALContext);
                mSuspended = true;
            } else {
                OpenAL_MOB.alcProcessContext(mALContext);
                mSuspended = false;
            }
        }
    }

    SWIGTYPE_p_ALCdevice_struct mDevice;
    SWIGTYPE_p_ALCcontext_struct mALContext;
    boolean mSuspended;

    private SWIGTYPE_p_int params;
}
