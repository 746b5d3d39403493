/*
 * Holds one OpenAL buffer. PCM bytes are copied into a native byte array, a buffer name is
 * generated into a one-element native uint array, and the data is uploaded with the format and
 * sample rate given at construction. The native copy is kept so that regenerateALBuffer can delete
 * the buffer, generate a new name and upload the same bytes again, which needs a prior successful
 * loadBufferFromData. GSAudioSource binds to the name through getId, and duration reads the size
 * and sample layout back from OpenAL.
 */
package com.norvaza.gs_audio_kit;

import android.util.Log;

import com.norvaza.openal_mob.OpenAL_MOB;
import com.norvaza.openal_mob.SWIGTYPE_p_int;
import com.norvaza.openal_mob.SWIGTYPE_p_signed_char;
import com.norvaza.openal_mob.SWIGTYPE_p_unsigned_int;

public class GSAudioBuffer {
    public static final String TAG = GSAudioBuffer.class.getName();

    /**
     * One-element native array whose single slot holds the AL buffer name. It is rewritten in
     * place each time a buffer is generated, and the same pointer object is what getId returns.
     */
    private SWIGTYPE_p_unsigned_int mId = OpenAL_MOB.new_uintArr(1);

    private SWIGTYPE_p_signed_char mData = null;
    /**
     * -1 marks an unset value for this field and the next two; loading and regeneration throw
     * while any of them is still -1.
     */
    private int mDataSize = -1;

    private int mDataSampleRate = -1;
    private int mFormat = -1;

    public GSAudioBuffer() {}

    public GSAudioBuffer(byte[] data, int format, int sampleRate) {
        this();
        this.mFormat = format;
        this.mDataSampleRate = sampleRate;

        OpenAL_MOB.alGetError(); // clear error flag

        try {
            this.loadBufferFromData(data);
        } catch (GSAudioException e) {
            e.printStackTrace();
        }
    }

    public SWIGTYPE_p_unsigned_int getId() {
        return mId;
    }

    public double duration() {
        SWIGTYPE_p_int size, frequency, bits, channels;

        size = OpenAL_MOB.new_intArr(1);
        frequency = OpenAL_MOB.new_intArr(1);
        bits = OpenAL_MOB.new_intArr(1);
        channels = OpenAL_MOB.new_intArr(1);

        OpenAL_MOB.alGetError(); // clear error flag
        OpenAL_MOB.alGetBufferi(OpenAL_MOB.uintP_value(mId), OpenAL_MOB.AL_SIZE, size);
        OpenAL_MOB.alGetBufferi(OpenAL_MOB.uintP_value(mId), OpenAL_MOB.AL_FREQUENCY, frequency);
        OpenAL_MOB.alGetBufferi(OpenAL_MOB.uintP_value(mId), OpenAL_MOB.AL_CHANNELS, channels);
        OpenAL_MOB.alGetBufferi(OpenAL_MOB.uintP_value(mId), OpenAL_MOB.AL_BITS, bits);

        // Bytes divided by bytes per second. For example, 176400 bytes at 44100 Hz, 2 channels and
        // 16 bits gives 176400 / (44100 * 2 * 2) = 1.0 s. bits / 8 is integer division, and a zero
        // denominator yields infinity or NaN instead of throwing, because the numerator is a
        // double.
        return (double)OpenAL_MOB.intP_value(size) /
                        (OpenAL_MOB.intP_value(frequency) * OpenAL_MOB.intP_value(channels)
                                * (OpenAL_MOB.intP_value(bits) / 8));
    }

    public void deleteALBuffer(){
        if(OpenAL_MOB.alIsBuffer(OpenAL_MOB.uintP_value(mId)) != 0) {
            OpenAL_MOB.alDeleteBuffers(1, mId);
        }
    }

    public void regenerateALBuffer() throws GSAudioException {
        if(OpenAL_MOB.alIsBuffer(OpenAL_MOB.uintP_value(mId)) != 0) {
            OpenAL_MOB.alDeleteBuffers(1, mId);
        }

        OpenAL_MOB.alGenBuffers(1, mId);

        if (mFormat == -1) {
            throw new GSAudioException("mFormat not set");
        }
        if (mDataSampleRate == -1) {
            throw new GSAudioException("mDataSampleRate not set");
        }
        if (mDataSize == -1) {
            throw new GSAudioException("mDataSize not set");
        }
        if (mData == null) {
            throw new GSAudioException("mData not initialized");
        }
        // The error flag here covers alGenBuffers and any earlier call since the last clear; on
        // error the new name is left without data and the failure is only logged.
        if (OpenAL_MOB.alGetError() == OpenAL_MOB.AL_NO_ERROR) {
            OpenAL_MOB.alBufferData(
                    OpenAL_MOB.uintP_value(mId),
                    mFormat,
                    OpenAL_MOB.byteToVoid(mData),
                    mDataSize,
                    mDataSampleRate
            );
        } else {
            Log.e(TAG, "Error when regenerating audio buffer");
        }
    }

    public boolean loadBufferFromData(byte[] data) throws GSAudioException {
        if (data == null) {
            Log.e(TAG, "Error loading data");
            return false;
        }

        this.mDataSize = data.length;

        // initialize swig data pointer
        this.mData = OpenAL_MOB.new_byteArr(this.mDataSize);

        // fill data
        for (int i = 0; i < this.mDataSize; i++) {
            OpenAL_MOB.byteArr_setitem(this.mData, i, data[i]);
        }

        OpenAL_MOB.alGenBuffers(1, this.mId);

        if (this.mFormat == -1) {
            throw new GSAudioException("mFormat not set");
        }
        if (this.mDataSampleRate == -1) {
            throw new GSAudioException("mDataSampleRate not set");
        }
        if (this.mDataSize == -1) {
            throw new GSAudioException("mDataSize not set");
        }
        if (this.mData == null) {
            throw new GSAudioException("mData not initialized");
        }

        OpenAL_MOB.alBufferData(
                OpenAL_MOB.uintP_value(this.mId),
                this.mFormat,
                OpenAL_MOB.byteToVoid(this.mData),
                this.mDataSize,
                this.mDataSampleRate
        );

        return true;
    }
}
