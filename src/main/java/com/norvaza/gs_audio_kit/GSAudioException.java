/*
 * Checked exception with a message, thrown for unset buffer parameters, OpenAL source errors and
 * unsupported formats.
 */
package com.norvaza.gs_audio_kit;

public class GSAudioException extends Exception {
    public static final String TAG = GSAudioException.class.getName();

    public GSAudioException(String message) {
        super(message);
    }
}
