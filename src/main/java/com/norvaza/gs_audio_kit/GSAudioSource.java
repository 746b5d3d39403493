package com.norvaza.gs_audio_kit;

import android.util.Log;

import com.norvaza.openal_mob.OpenAL_MOB;
import com.norvaza.openal_mob.SWIGTYPE_p_float;
import com.norvaza.openal_mob.SWIGTYPE_p_int;
import com.norvaza.openal_mob.SWIGTYPE_p_unsigned_int;

/**
 * Wraps one OpenAL source; cached position, looping, gain and pitch let it be rebuilt after its AL
 * name is regenerated.
 */
public class GSAudioSource {
    public static final String TAG = GSAudioSource.class.getName();

    private GSAudioBuffer mAudioBuffer;
    private SWIGTYPE_p_unsigned_int mSourceId = OpenAL_MOB.new_uintArr(1);

    /**
     * Guards against generating a second AL name into mSourceId and gates buffer attachment.
     */
    private boolean mSourceWasGenerated = false;
    private GSPoint3D mPosition;
    private boolean mIsLooping;
    private float mGain;
    private float mPitch;

    public GSAudioSource() {
        this.initSource();

        // initialize properties
        this.mIsLooping = false;
        this.mGain = 1.0f;
        this.mPitch = 1.0f;
    }

    /**
     * Buffer is attached after initSource, since attachment needs a generated source name.
     */
    public GSAudioSource(GSAudioBuffer audioBuffer) {
        this.initSource();

        this.setAudioBuffer(audioBuffer);

        // initialize properties
        this.mIsLooping = false;
        this.mGain = 1.0f;
        this.mPitch = 1.0f;
    }
    /**
     * Initializes source id if not yet initialized
     * @return whether source was initialized
     */
    private boolean initSource() {
        // Cleared so the check after alGenSources reflects only that call.
        OpenAL_MOB.alGetError(); // clear error

        if (!mSourceWasGenerated) {
            OpenAL_MOB.alGenSources(1, mSourceId);
            if (OpenAL_MOB.alGetError() != OpenAL_MOB.AL_NO_ERROR) {
                Log.e(TAG, "Error generating sources!");

                return false;
            }

            this.mSourceWasGenerated = true;
        }

        return true;
    }

    public GSAudioBuffer getAudioBuffer() {
        return mAudioBuffer;
    }

    public double getDuration() {
        if (mAudioBuffer != null) {
            return mAudioBuffer.duration();
        } else {
            return 0;
        }
    }

    public boolean isPlaying() {
        SWIGTYPE_p_int state = OpenAL_MOB.new_intArr(1);

        OpenAL_MOB.alGetSourcei(OpenAL_MOB.uintP_value(mSourceId), OpenAL_MOB.AL_SOURCE_STATE, state);

        // state is the freshly allocated array, not the AL result, so only the value read decides.
        if (state != null) {
            boolean playing = (OpenAL_MOB.intP_value(state) == OpenAL_MOB.AL_PLAYING);
            OpenAL_MOB.delete_intArr(state);
            return playing;
        }

        return false;
    }

    public void regenerateALSource() throws GSAudioException {

        // Play state is captured before deletion so playback can resume on the new source.
        boolean isPlaying = isPlaying();
        // delete old source
        if(OpenAL_MOB.alIsSource(OpenAL_MOB.uintP_value(mSourceId)) != 0) {
            OpenAL_MOB.alDeleteSources(1, mSourceId);
        }
        // Reset so initSource generates a fresh name.
        this.mSourceWasGenerated = false;

        // check if audiobuffer is not null
        if(mAudioBuffer != null) {

            // The shared buffer is regenerated here too, so from GSAudioSound each buffer is
            // rebuilt once per source plus once more.
            this.mAudioBuffer.regenerateALBuffer();

        }

        // generate source
        if(this.initSource()) { // if source was initiated for the first time, set it up

            if (this.mPosition != null) {
                this.setPosition(this.mPosition);
            }
            this.setLooping(this.mIsLooping);
            this.setGain(this.mGain);
            this.setPitch(this.mPitch);
            this.setAudioBuffer(this.mAudioBuffer);


            if(isPlaying) {
                this.play();
            }
        }
    }

    public void setAudioBuffer(GSAudioBuffer audioBuffer) {
        this.mAudioBuffer = audioBuffer;

        // Before the source exists there is no name to bind to, so only the field is stored.
        if ((this.mAudioBuffer != null) && this.mSourceWasGenerated) {
            OpenAL_MOB.alSourcei(OpenAL_MOB.uintP_value(mSourceId),
                    OpenAL_MOB.AL_BUFFER,
                    (int) OpenAL_MOB.uintP_value(this.mAudioBuffer.getId())
            );
        }
    }

    public void deleteALSource(){
        if(this.mSourceWasGenerated) {
            OpenAL_MOB.alDeleteSources(1, mSourceId);
        }
    }

    public boolean play() throws GSAudioException {
        // Returns false without touching AL when the session reports inactive.
        if (!GSAudioSession.getInstance().isActive()) {
            return false;
        }

        OpenAL_MOB.alSourcePlay(OpenAL_MOB.uintP_value(this.mSourceId));

        int error;
        // Any pending AL error, including one left by earlier calls, makes this throw.
        if ((error = OpenAL_MOB.alGetError()) != OpenAL_MOB.AL_NO_ERROR) {
            throw new GSAudioException("Error starting source" + error);
        }

        return true;
    }

    public boolean stop() throws GSAudioException {
        if (!GSAudioSession.getInstance().isActive()) {
            return false;
        }

        OpenAL_MOB.alSourceStop(OpenAL_MOB.uintP_value(mSourceId));

        int error;
        if ((error = OpenAL_MOB.alGetError()) != OpenAL_MOB.AL_NO_ERROR) {
            throw new GSAudioException("Error stopping source" + error);
        }

        return true;
    }

    public static class GSPoint3D {
        public double x;
        public double y;
        public double z;

        public GSPoint3D() {
            this(0.0, 0.0, 0.0);
        }

        public GSPoint3D(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public double[] toDoubles() {
            double[] res = new double[3];

            res[0] = this.x;
            res[1] = this.y;
            res[2] = this.z;

            return res;
        }

        public float[] toFloats() {
            float[] res = new float[3];

            res[0] = (float) this.x;
            res[1] = (float) this.y;
            res[2] = (float) this.z;

            return res;
        }
    }

    /**
     * location in 3D space
     * @param pos position
     */
    public void setPosition(GSPoint3D pos) {
        // Stored before the AL call so regenerateALSource can replay it; pos must not be null.
        this.mPosition = pos;

        SWIGTYPE_p_float position = OpenAL_MOB.new_floatArr(3);
        OpenAL_MOB.floatArr_setitem(position, 0, (float) pos.x);
        OpenAL_MOB.floatArr_setitem(position, 1, (float) pos.y);
        OpenAL_MOB.floatArr_setitem(position, 2, (float) pos.z);

        OpenAL_MOB.alSourcefv(OpenAL_MOB.uintP_value(mSourceId), OpenAL_MOB.AL_POSITION, position);
        OpenAL_MOB.delete_floatArr(position);
    }

    /**
     * set location.
     * In circular coordinate system
     * @param r distance from listener
     * @param Azimuth angle from the listener's forward direction (-z), clockwise, degrees
     */
    public void setPosition(double r, double Azimuth) {
        setPosition(getPosition(r, Azimuth));
    }

    /**
     * set location.
     * In spherical coordinate system
     * @param r distance from listener
     * @param Azimuth angle from the listener's forward direction (-z), clockwise, degrees
     * @param Elevation angle between direction and horizontal plane, degrees
     */
    public void setPosition(double r, double Azimuth, double Elevation) {
        setPosition(getPosition(r, Azimuth, Elevation));
    }

    public float getPitch() {
        return mPitch;
    }

    public void setPitch(float pitch) {
        OpenAL_MOB.alSourcef(OpenAL_MOB.uintP_value(mSourceId), OpenAL_MOB.AL_PITCH, pitch);

        this.mPitch = pitch;
    }

    public float getGain() {
        return mGain;
    }

    public void setGain(float gain) {
        OpenAL_MOB.alSourcef(OpenAL_MOB.uintP_value(mSourceId), OpenAL_MOB.AL_GAIN, gain);

        this.mGain = gain;
    }

    public boolean getLooping() {
        return this.mIsLooping;
    }

    public void setLooping(boolean isLooping) {
        OpenAL_MOB.alSourcei(OpenAL_MOB.uintP_value(mSourceId), OpenAL_MOB.AL_LOOPING, isLooping ? 1 : 0);

        this.mIsLooping = isLooping;
    }

    /**
     * get location in circular coordinate system
     * @param r distance from listener
     * @param Azimuth angle from the forward direction (-z), clockwise, degrees
     * @return position
     */
    public static GSPoint3D getPosition(double r, double Azimuth) {
        GSPoint3D pos = new GSPoint3D();
        // Azimuth 0 gives (0,0,-r), straight ahead; 90 gives (r,0,0), to the right.
        double phi = (90 - Azimuth) * Math.PI / 180;
        pos.x = r * Math.cos(phi);
        pos.z = -r * Math.sin(phi);
        pos.y = 0;

        return pos;
    }

    /**
     * get location in spherical coordinate system
     * @param r distance from listener
     * @param Azimuth angle from the forward direction (-z), clockwise, degrees
     * @param Elevation angle above the horizontal plane ("y" up), degrees
     * @return position
     */
    public static GSPoint3D getPosition(double r, double Azimuth, double Elevation) {
        GSPoint3D pos = new GSPoint3D();
        double phi = Math.toRadians(90 - Azimuth);
        double theta = Math.toRadians(Elevation);
        // cos(theta) shrinks the horizontal radius; Elevation 90 gives (0,r,0) directly above.
        pos.x = r * Math.cos(phi) * Math.cos(theta);
        pos.z = -r * Math.sin(phi) * Math.cos(theta);
        pos.y = r * Math.sin(theta);

        return pos;
    }

}
