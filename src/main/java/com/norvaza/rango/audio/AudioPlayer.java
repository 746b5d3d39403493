/*
 * Wraps the shared sound player as a singleton that places a looping sound around the listener and
 * sets how often it repeats from its distance. The position calls store distance, yaw and pitch,
 * pass them to the current sound and recompute the loop interval, so a nearer source repeats
 * faster. init turns looping on once the player is set up, and reinit resets the audio session and
 * the stored position.
 */
package com.norvaza.rango.audio;

import com.norvaza.gs_audio_kit.GSAudioException;
import com.norvaza.gs_audio_kit.GSAudioSession;
import com.norvaza.gs_audio_kit.GSAudioSound;
import com.norvaza.gs_audio_kit.GSAudioSource;
import com.norvaza.gs_audio_kit.GSSoundPlayer;
import com.norvaza.rango.RangoApplication;

public class AudioPlayer {
    public static final String TAG = "AudioPlayer";

    private static final AudioPlayer ourInstance = new AudioPlayer();

    private double mMeters;
    private double mYaw;
    private double mPitch;
    private double mLoopingInterval;
    private boolean mLoopingIntervalWasChanged = false;
    private boolean mIsPlaying;

    private void setLoopIntervalBasedOnDistance(double meters) {
        double loopInterval;
        // Distance is clamped to 0.5 to 4 metres and then mapped linearly onto 0.225 to 1: 2.25
        // metres gives 0.225 + 0.5 × 0.775 = 0.6125, and anything beyond 4 metres gives 1.
        if (meters < 0.5) {
            meters = 0.5;
        } else if (meters > 4) {
            meters = 4;
        }
        loopInterval = 0.225 + ((meters - 0.5) / (4 - 0.5)) * (1 - 0.225);
        GSSoundPlayer.getInstance().setLoopInterval(loopInterval);
    }

    private AudioPlayer() {
    }

    public static AudioPlayer getInstance() {
        return ourInstance;
    }

    // Convenience method
    public void init() {
        try {
            GSSoundPlayer.getInstance().init(RangoApplication.getContext());
        } catch (GSAudioException e) {
            // A failed init is only logged, and looping is still switched on below.
            e.printStackTrace();
        }
        GSSoundPlayer.getInstance().setLooping(true);
    }

    public void reinit() {
        GSAudioSession.getInstance().reinit();
        mMeters = 0;
        mYaw = 0;
        mPitch = 0;
        mLoopingInterval = 0.8;
        mLoopingIntervalWasChanged = false;
    }

    public void setPosition(GSAudioSource.GSPoint3D point) {
        double distance = Math.sqrt(point.x * point.x + point.y * point.y + point.z * point.z);
        // Negative y is straight ahead and gives yaw 0; the point (1, -1, 0) gives yaw 45 and
        // pitch 0 degrees at a distance of about 1.41 metres.
        double yaw = Math.toDegrees(Math.atan2(point.x, -point.y));
        double pitch = Math.toDegrees(Math.atan2(point.z, -point.y));

        mMeters = distance;
        mYaw = yaw;
        mPitch = pitch;

        GSSoundPlayer.getInstance().getSound().setPosition(point);

        setLoopIntervalBasedOnDistance(mMeters);
    }

    // Distance: distance in meters from the user.
    public void setDistance(double distance) {
        // Yaw and pitch keep the values from earlier calls; only the distance changes.
        mMeters = distance;
        GSAudioSound sound = GSSoundPlayer.getInstance().getSound();
        // With no sound loaded, only the stored values and the loop interval change.
        if (sound != null) {
            sound.setPosition(mMeters, mYaw, mPitch);
        }
        setLoopIntervalBasedOnDistance(mMeters);
    }

    // Distance: distance in meters from the user.
    // Angle  : horizontal offset.
    public void setDistance(double distance, double angle) {
        // Pitch keeps the value from the last call that set it.
        mMeters = distance;
        mYaw = angle;
        GSAudioSound sound = GSSoundPlayer.getInstance().getSound();
        if (sound != null) {
            sound.setPosition(mMeters, mYaw, mPitch);
        }

        setLoopIntervalBasedOnDistance(mMeters);
    }

    // Distance: distance in meters from the user.
    // Angle  : horizontal offset.
    // Vertical angle: vertical offset.
    public void setDistance(double distance, double angle, double verticalAngle) {
        mMeters = distance;
        mYaw = angle;
        mPitch = verticalAngle;
        GSAudioSound sound = GSSoundPlayer.getInstance().getSound();
        if (sound != null) {
            sound.setPosition(mMeters, mYaw, mPitch);
        }
        setLoopIntervalBasedOnDistance(mMeters);
    }

    public boolean isPlaying() {
        return GSSoundPlayer.getInstance().isPlaying();
    }

    public void play() throws GSAudioException {
        GSSoundPlayer.getInstance().play();
    }

    // Stops the sound player from playing
    public void stop() throws GSAudioException {
        GSSoundPlayer.getInstance().stop();
    }

    public void enableLooping(boolean looping){
        GSSoundPlayer.getInstance().setLooping(looping);
    }
}
