/*
 * Replays the audio player's sound at a fixed period for as long as an obstacle is current. Each
 * setObstacle call stores the obstacle and restarts a 1000 ms expiry that clears it. The next
 * scheduled tick that finds it cleared stops the loop, so obstacles must keep arriving to keep the
 * sound going.
 */
package com.norvaza.rango.audio;

import android.os.Handler;
import android.util.Log;

import com.norvaza.gs_audio_kit.GSAudioException;
import com.norvaza.gs_rango_kit.gs_packet_kit.gs_packets.GSObstacle;

public class SoundLooper {
    public static final String TAG = SoundLooper.class.getSimpleName();

    private final Runnable mTask = new Runnable() {
        @Override
        public void run() {
            if (mObstacle != null) {
                try {
                    AudioPlayer.getInstance().play();
                } catch (GSAudioException e) {
                    e.printStackTrace();
                }
                // Re-posts itself with the current period, so a setPeriod change applies from the
                // next interval; a play failure is printed and the loop continues.
                mHandler.postDelayed(this, mPeriod);
            } else {
                stop();
            }
        }
    };

    private Handler mWaitingHandler = new Handler();

    private final Runnable mWaitingRunnable = new Runnable() {
        @Override
        public void run() {
            mObstacle = null;
        }
    };

    private static final long NO_PACKET_WAITING_TIME_MS = 1000;

    private Handler mHandler;
    private long mPeriod;
    private boolean mIsRunning;
    private GSObstacle mObstacle = null;

    /*
     * Constructors
     * */

    public SoundLooper() {
        // Start-up period in milliseconds until setPeriod supplies one.
        mPeriod = 100000;
        mIsRunning = false;
        mHandler = new Handler();
    }

    /*
     * Public methods
     * */

    public void setObstacle(GSObstacle obstacle){
        mObstacle = obstacle;

        //Setting the timer for changing the object obstacle
        mWaitingHandler.removeCallbacks(mWaitingRunnable);
        mWaitingHandler.postDelayed(mWaitingRunnable, NO_PACKET_WAITING_TIME_MS);
    }

    public void setPeriod(long period) {
        if (period != mPeriod) {
            mPeriod = period;
        }
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    public void start() {
        Log.d(TAG, "Start");

        if (mIsRunning) {
            Log.e(TAG, "Timer is already running when start is requested");
            return;
        }

        mIsRunning = true;
        // A zero delay runs the first tick on a later turn of the handler's thread, not inside
        // start.
        mHandler.postDelayed(mTask, 0);
    }

    public void stop() {
        // Clearing the flag lets a later start begin a new loop, including after the loop stopped
        // itself.
        mIsRunning = false;
        mHandler.removeCallbacks(mTask);
        Log.d(TAG, "Stop");
    }
}
