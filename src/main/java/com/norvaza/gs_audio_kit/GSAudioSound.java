/*
 * Loads a raw resource as one sound. The bytes are read whole, and MediaExtractor reads sample
 * rate, duration, channel count and PCM encoding from the first track to choose an OpenAL format.
 * The bytes then go into a single GSAudioBuffer shared by maxPolyphony GSAudioSource objects, and
 * play picks sources round-robin so that up to that many plays can overlap. deleteALSources and
 * regenerateALSources release and rebuild the native objects while keeping the Java objects and
 * their settings. The application context comes from GSSoundPlayer, which must be ready before
 * construction.
 */
package com.norvaza.gs_audio_kit;

import android.content.res.AssetFileDescriptor;
import android.media.AudioFormat;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import com.norvaza.openal_mob.OpenAL_MOB;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class GSAudioSound {
    public static final String TAG = GSAudioSound.class.getName();

    private GSAudioBuffer mBuffer;
    /**
     * Index of the source the next play uses; it wraps modulo the number of sources.
     */
    private int mNextSourceIndex;
    /**
     * Applied to the chosen source at each play, so a position set between plays takes effect on
     * the next one.
     */
    private GSAudioSource.GSPoint3D mNextPlayPosition;
    private int mSampleRateHz;
    private long mDurationUs;
    private int mAudioFormat;

    /**
     * available() is taken as the full length and read in full; a zero length yields null
     * data, which the buffer load then rejects.
     */
    private byte[] getRawDataFromResourceId(int resId) throws IOException {
        InputStream inputStream = GSSoundPlayer.getInstance().getApplicationContext().getResources().openRawResource(resId);

        int len = inputStream.available();
        byte[] data = null;
        if (len > 0) {
            data = new byte[len];
            DataInputStream dataInputStream = new DataInputStream(inputStream);
            dataInputStream.readFully(data, 0, len);
            dataInputStream.close();
        }
        inputStream.close();

        return data;
    }

    private ArrayList<GSAudioSource> mSources;

    /**
     * Get sample rate in Hz
     */
    public int getSampleRateHz() {
        return mSampleRateHz;
    }

    /**
     * Get audio format
     * @return mono/stereo 8/16 bit OpenAL format
     */
    public int getAudioFormat() {
        return mAudioFormat;
    }

    /**
     * Get duration in microseconds
     */
    public long getDurationUs() {
        return mDurationUs;
    }

    public void setNextPlayPosition(GSAudioSource.GSPoint3D mNextPlayPosition) {
        this.mNextPlayPosition = mNextPlayPosition;
    }

    /**
     * Moves every source, including ones already playing, and also stores the position for later
     * plays.
     */
    public void setPosition(GSAudioSource.GSPoint3D pos) {
        for (GSAudioSource audioSource : mSources) {
            audioSource.setPosition(pos);
        }

        this.setNextPlayPosition(pos);
    }

    public void setPosition(double r, double AngleDegrees) {
        // Azimuth is clockwise from forward. With r = 1, 90 degrees gives x = 1, z = 0, to the
        // right; 0 degrees gives x ≈ 0, z = -1, straight ahead.
        this.setPosition(GSAudioSource.getPosition(r, AngleDegrees));
    }

    public void setPosition(double r, double AngleDegrees, double ElevationDegrees) {
        this.setPosition(GSAudioSource.getPosition(r, AngleDegrees, ElevationDegrees));
    }

    public boolean isPlaying() {
        for (GSAudioSource audioSource : mSources) {
            if (audioSource.isPlaying()) {
                return true;
            }
        }

        return false;
    }


    public double duration(){
        if (mSources.size() > 0) {
            // All sources share one buffer, so the first source's duration, in seconds, stands for
            // the whole sound.
            return mSources.get(0).getDuration();
        } else {
            return 0;
        }
    }

    /**
     * Plays the sound on the next source in round-robin order
     * @throws GSAudioException
     */
    public boolean play() throws GSAudioException {
        GSAudioSource audioSource = mSources.get(mNextSourceIndex);

        // Stopping first makes a source still playing from an earlier call restart instead of
        // continuing. With three sources, successive plays use indexes 0, 1, 2, 0.
        audioSource.stop();
        audioSource.setPosition(mNextPlayPosition);

        // The index advances before play, so it moves on even if play throws or returns false
        // because the session is inactive.
        mNextSourceIndex = (mNextSourceIndex + 1) % mSources.size();

        return audioSource.play();
    }

    public void playAtPosition(GSAudioSource.GSPoint3D pos) throws GSAudioException {
        this.setNextPlayPosition(pos);
        play();
    }

    public void stop() throws GSAudioException {
        for (GSAudioSource audioSource : mSources) {
            audioSource.stop();
        }
    }

    public void deleteALSources(){
        for (GSAudioSource audioSource : mSources) {
            audioSource.deleteALSource();
        }
        if(mBuffer != null) {
            mBuffer.deleteALBuffer();
        }
    }

    public void regenerateALSources() throws GSAudioException {
        if(mBuffer != null) {
            // The buffer is rebuilt first so that its new name exists before the sources bind to
            // it.
            mBuffer.regenerateALBuffer();
        }

        for (GSAudioSource audioSource : mSources) {
            // Detaching first stops regenerateALSource from rebuilding the shared buffer once per
            // source; reattaching afterward binds the new buffer name to the new source.
            audioSource.setAudioBuffer(null);

            audioSource.regenerateALSource();

            audioSource.setAudioBuffer(mBuffer);
        }
    }

    public GSAudioSound(int resourceId) throws GSAudioException {
        this(resourceId, 1);
    }

    public GSAudioSound(int resourceId, int maxPolyphony) throws GSAudioException {
        byte[] data = null;
        try {
            data = this.getRawDataFromResourceId(resourceId);
        } catch (IOException e) {
            // A read failure is only printed; data stays null, and the buffer load later logs and
            // uploads nothing.
            e.printStackTrace();
        }

        if (maxPolyphony == 0) {
            Log.e(TAG, "maxPolyphony must be > 0");
            // Returning here leaves the buffer and source list unset; a negative count instead
            // reaches the ArrayList constructor, which throws IllegalArgumentException.
            return;
        }

        mNextSourceIndex = 0;
        mNextPlayPosition = new GSAudioSource.GSPoint3D();

        MediaExtractor extractor;
        extractor = new MediaExtractor();
        AssetFileDescriptor fd = GSSoundPlayer.getInstance().getApplicationContext().getResources().openRawResourceFd(resourceId);

        try {
            extractor.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        } catch (IOException e) {
            e.printStackTrace();
        }
        MediaFormat format = extractor.getTrackFormat(0);
        mSampleRateHz = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        mDurationUs = format.getLong(MediaFormat.KEY_DURATION);
        int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        int pcmEncoding = AudioFormat.ENCODING_PCM_16BIT;
        // KEY_PCM_ENCODING is read only from API 24 on; older devices assume 16-bit PCM.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            pcmEncoding = format.getInteger(MediaFormat.KEY_PCM_ENCODING);
        }
        extractor.release();
        try {
            fd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // For example, one channel at 16 bits maps to AL_FORMAT_MONO16; any other channel count or
        // encoding, such as float PCM, throws.
        if((channelCount == 1) && (pcmEncoding == AudioFormat.ENCODING_PCM_8BIT)){
            mAudioFormat = OpenAL_MOB.AL_FORMAT_MONO8;
        } else if((channelCount == 1) && (pcmEncoding == AudioFormat.ENCODING_PCM_16BIT)){
            mAudioFormat = OpenAL_MOB.AL_FORMAT_MONO16;
        }else if((channelCount == 2) && (pcmEncoding == AudioFormat.ENCODING_PCM_8BIT)){
            mAudioFormat = OpenAL_MOB.AL_FORMAT_STEREO8;
        } else if((channelCount == 2) && (pcmEncoding == AudioFormat.ENCODING_PCM_16BIT)){
            mAudioFormat = OpenAL_MOB.AL_FORMAT_STEREO16;
        } else {
            throw new GSAudioException("Undefined audio format");
        }

        mBuffer = new GSAudioBuffer(data, mAudioFormat, mSampleRateHz);

        mSources = new ArrayList<>(maxPolyphony);

        for (int i = 0; i < maxPolyphony; i++) {
            mSources.add(new GSAudioSource(mBuffer));
        }
    }
}
