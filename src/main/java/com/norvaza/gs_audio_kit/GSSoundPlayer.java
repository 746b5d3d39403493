package com.norvaza.gs_audio_kit;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The GSSoundPlayer provides an audio interface for applications to play basic
 * system sounds.
 **/
public class GSSoundPlayer {

    private static final String TAG = "GSSoundPlayer";

	/**
     * The default sound player resource file name that the application can use in its bundle
     */
	private static final String SOUND_RESOURCE_NAME = "blop";

    /**
     * The default sound player resource directory that the application can use in its bundle
     */
    private static final String SOUND_RESOURCE_DIRECTORY = "raw";

    /**
     * The singleton instance
     */
    private static final GSSoundPlayer ourInstance = new GSSoundPlayer();


	/**
     * The host application context
     */
	private Context mApplicationContext = null;

	/**
	 * The active sound instance, or null
	 */
	private GSAudioSound mSound = null;

    /**
     * The active sound source, or null
     */
    private GSAudioSource mSoundSource = null;

	/**
	 * The flag that indicates whether the sound player loops the sound indefinitely
	 */
    private boolean mLoopingEnabled = false;

	/**
	 * The time interval between each sound loop in milliseconds (-1 once initialized and not yet set)
	 */
	private double mLoopInterval;

	/**
	 * The time that the sound was last played, or null
	 */
	private Date mLastPlayTime = null;

	/**
	 * The timer used to manage sound looping
	 */
	private Timer mLoopTimer = null;

	/**
	 * The timer task used to manage sound looping
	 */
	private TimerTask mLoopTimerTask = null;


    /**
     * Gets the instance of the GSSoundPlayer object being used within this application
     */
    public static GSSoundPlayer getInstance() {
        return ourInstance;
    }

    /**
     * Constructor
     */
    private GSSoundPlayer() {
    }



	/**
	 * Initializes the sound player.
     *
     * @param applicationContext the host application context
     *
	 * @throws GSAudioException if applicationContext is null
	 */
	public void init(Context applicationContext) throws GSAudioException {
        if (applicationContext == null) {
            throw new GSAudioException("applicationContext must be set");
        }

		// Save the application Context for later
        mApplicationContext = applicationContext;

        // Initialize instance fields
        mLoopingEnabled = false;
        // -1 marks the interval as unset until a sound or source provides its duration.
        mLoopInterval = -1;

        // Initialize audio
        GSAudioSession.getInstance().init();

        // Prepare the default sound
        int soundResourceId = mApplicationContext.getResources().getIdentifier(
                SOUND_RESOURCE_NAME, SOUND_RESOURCE_DIRECTORY,
                mApplicationContext.getPackageName());

        // If the resource is not found, getIdentifier returns 0, and this id is still passed on.
        setSound(new GSAudioSound(soundResourceId));
	}

    /**
     * @return the application context
     */
    public Context getApplicationContext() {
        return mApplicationContext;
    }

    /**
     * @return the sound that the player is currently using, or null
     */
    public GSAudioSound getSound() {
        return mSound;
    }

	/**
	 * Sets the sound to use with the player and sets the loop interval to be  equal to the
	 * duration of the sound if the 'loopInterval' property has not yet been set by the application
	 *
	 * @param sound The sound to set
	 */
	public void setSound(GSAudioSound sound) {
		mSound = sound;
        // A sound and a source are mutually exclusive; clearing the source keeps play(), stop()
        // and isPlaying() from acting on a stale one, since they check mSound first.
        mSoundSource = null;

		// -1 is the sentinel set by init(), so only the first sound fills in its duration as the
		// interval; later sounds keep the interval already set, even if their length differs.
		if (mLoopInterval == -1) {
			mLoopInterval = mSound.duration();
		}
	}

    /**
     * Sets the sound source to use with the player and sets the loop interval to be equal to the
     * duration of the sound if the 'loopInterval' property has not yet been set by the application
     *
     * @param source the sound source
     */
    public void setSoundSource(GSAudioSource source) {
        // Clearing the sound is required because play(), stop() and isPlaying() prefer mSound over
        // mSoundSource.
        mSound = null;
        mSoundSource = source;

        // Same sentinel rule as setSound(): the source's duration becomes the interval only while
        // no interval has been set.
        if (mLoopInterval == -1) {
            mLoopInterval = mSoundSource.getDuration();
        }
    }

	/**
	 * Indicates whether the player loops the sound indefinitely
	 *
	 * @param looping True if the sound is looped indefinitely, false otherwise
	 */
	public void setLooping (boolean looping) {
		mLoopingEnabled = looping;
	}


	/**
     * Sets the time interval between each sound loop in milliseconds
     *
     * @param interval The time interval between each sound loop in milliseconds
     */
    public void setLoopInterval(double interval) {
        mLoopInterval = interval;

        if (mLoopingEnabled && (mLoopTimer != null)) {
            // We currently loop so change the interval accordingly,
            double time = 0;

            if (mLastPlayTime != null) {
                time = Calendar.getInstance().getTimeInMillis() - mLastPlayTime.getTime();
            }

            // The loop restarts with the new interval; the time since the last play counts
            // towards the first wait, and a wait already over plays at once.
            startLoop((long) (mLoopInterval - time));
        }
    }

	/**
	 * Whether or not the player loop the sound indefinitely
	 *
	 * @return True if the sound is looped indefinitely, false otherwise
	 */
	public boolean isLooping() {
		return mLoopingEnabled;
	}



	/**
	 * Plays the current sound
     *
     * @throws GSAudioException if the sound cannot be played
	 */
	public void play() throws GSAudioException {
		boolean playing = false;
        if (mSound != null) {
            playing = mSound.play();
        } else if (mSoundSource != null) {
            playing = mSoundSource.play();
        }
		if (playing) {
			// The play time is recorded only when playback actually started, so a failed play
			// leaves the previous time in place.
			mLastPlayTime = Calendar.getInstance().getTime();
		}

		if (mLoopingEnabled) {
            // Looping is driven by the loop timer, see startLoop()
		}
	}

	/**
	 * Stops playing the current sound if it is playing
     *
     * @throws GSAudioException if the sound cannot be stopped
	 */
	public void stop() throws GSAudioException {
        // The loop is stopped first so the timer cannot restart playback right after the sound is
        // stopped, whether or not the looping flag is set.
        stopLoop();

        if (mSound != null) {
            mSound.stop();
        } else if (mSoundSource != null) {
            mSoundSource.stop();
        }

		// Cleared so setLoopInterval() treats the player as never played after a stop.
		mLastPlayTime = null;
	}


	/**
     * Indicates whether the sound is playing
     *
     * @return True if the sound is playing, false otherwise
     */
    public boolean isPlaying() {
        if (mSound != null) {
            return mSound.isPlaying();
        } else if (mSoundSource != null) {
            return mSoundSource.isPlaying();
        }

        return false;
    }


	/**
     * Starts looping the sound immediately
     */
    public void startLoop() {
        // Stop the current loop
        stopLoop();

        // Start a new loop
        mLoopTimer = new Timer();
        mLoopTimerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // Runs on the timer's own thread, not the caller's; exceptions are caught so
                    // that one failed play does not kill the timer thread and end the loop.
                    play();
                } catch (GSAudioException e) {
                    e.printStackTrace();
                }
            }
        };

        // scheduleAtFixedRate throws IllegalArgumentException when the period is not positive, so
        // this needs a loop interval above zero; the -1 sentinel or a zero-length sound makes it
        // fail. A fractional interval is truncated, so 250.9 ms becomes 250 ms.
        mLoopTimer.scheduleAtFixedRate(mLoopTimerTask, 0, (long) mLoopInterval);
    }

    /**
     * Starts looping the sound after a given delay
     *
     * @param delay The delay to wait before starting the loop in milliseconds
     */
    public void startLoop(long delay) {
        // Stop the current loop
        stopLoop();

        // Start a new loop
        if (delay < 0) {
            delay = 0;
        }

        mLoopTimer = new Timer();
        mLoopTimerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    play();
                } catch (GSAudioException e) {
                    e.printStackTrace();
                }
            }
        };

        // The same positive-period rule applies here; a negative delay was already clamped to zero
        // above, so only the interval can make this call throw.
        mLoopTimer.scheduleAtFixedRate(mLoopTimerTask, delay, (long) mLoopInterval);
    }

    /**
     * Stops looping the sound immediately
     */
    public void stopLoop() {
        if (mLoopTimer != null) {
            mLoopTimer.cancel();
            // Both the timer and the task are cancelled; nulling them afterwards lets a repeated
            // stopLoop() call do nothing.
            mLoopTimerTask.cancel();

            mLoopTimer = null;
            mLoopTimerTask = null;
        }
    }

}
