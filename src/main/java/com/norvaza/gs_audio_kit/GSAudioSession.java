/*
 * Process-wide singleton that opens the default device, creates a context on it, makes that
 * context current and marks itself initialized. GSAudioSource.play and stop consult isActive and
 * return false without calling OpenAL while it reports false. reinit only clears the initialized
 * flag and does not touch the device or context.
 */
package com.norvaza.gs_audio_kit;

import android.util.Log;

public class GSAudioSession {
    private static final String TAG = GSAudioSession.class.getName();

    private static final GSAudioSession ourInstance = new GSAudioSession();

    private boolean mIsInitialized, mIsSuspended;

    private GSAudioDevice mSoundDevice;
    private GSAudioContext mSoundContext;

    public static GSAudioSession getInstance() {
        return ourInstance;
    }

    private GSAudioSession() {}

    public void init() {
        mIsInitialized = false;

        mSoundDevice = new GSAudioDevice();

        mSoundContext = new GSAudioContext(mSoundDevice.getHandle());

        if (mSoundContext == null) {
            Log.e(TAG, "Sound context is null");
        } else {
            mSoundContext.setCurrent(true);

            mIsInitialized = true;
        }
    }

    public void reinit() {
        mIsInitialized = false;
    }

    public boolean isActive() {
        return !mIsSuspended;
    }
}
