package com.norvaza.rango.audio;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

/**
 * A singleton class for TTS service
 */

public class GSSpeechSynthesizer implements TextToSpeech.OnInitListener {
    public static final String TAG = GSSpeechSynthesizer.class.getSimpleName();

    private static final String DEFAULT_UTTERANCE_ID = "DEFAULT_UTTERANCE_ID";

    /**
     * Null until init() runs; every speak, stop and isSpeaking call before init() throws a
     * NullPointerException.
     */
    private TextToSpeech tts;
    /**
     * Shared by both readText overloads, so each call overwrites the utterance ID left by the
     * previous one.
     */
    private HashMap<String, String> paramsHashMap;
    private UtteranceHandler mUtteranceHandler;
    private SpeechEngineListener mSpeechEngineListener;
    /**
     * Entries are added per utteranceId and never removed, so a reused ID replaces its earlier
     * handler.
     */
    private HashMap<String, UtteranceHandler> utterancesHashMap;

    private static final GSSpeechSynthesizer ourInstance = new GSSpeechSynthesizer();

    public static GSSpeechSynthesizer getInstance() {
        return ourInstance;
    }

    private GSSpeechSynthesizer() {
    }

    private UtteranceProgressListener utteranceProgressListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
        }

        @Override
        public void onDone(String utteranceId) {
            // The global handler fires for every completed utterance, including those that also
            // have a per-ID handler, so both can run for one text.
            if (mUtteranceHandler != null)
                mUtteranceHandler.OnUtteranceCompleted();

            //Calling UtteranceHandler
            UtteranceHandler handler = utterancesHashMap.get(utteranceId);
            if (handler != null)
                handler.OnUtteranceCompleted();
        }

        @Override
        public void onError(String utteranceId) {
            Log.e(TAG, "Error encountered after reading text is requested");
        }
    };

    /**
     * Initialize the system. Should be called only once.
     */
    public void init(Context context) {
        paramsHashMap = new HashMap<>();
        utterancesHashMap = new HashMap<>();
        mUtteranceHandler = null;
        mSpeechEngineListener = null;

        // Engine setup is asynchronous: onInit arrives later, and text spoken before then may not
        // be read.
        tts = new TextToSpeech(context, this);
        tts.setOnUtteranceProgressListener(utteranceProgressListener);
    }

    public interface UtteranceHandler {
        void OnUtteranceCompleted();
    }

    public interface SpeechEngineListener {
        void OnEngineInitialized();
    }

    /**
     * Set the utterance listener
     *
     * @param listener The Object interested in listening to utterance events
     */
    public void setUtteranceHandler(UtteranceHandler listener) {
        mUtteranceHandler = listener;
    }

    /**
     * Set the engine listener
     *
     * @param listener The Object interested in being aware if the engine is initialized
     */
    public void setSpeechEngineListener(SpeechEngineListener listener) {
        mSpeechEngineListener = listener;
    }

    /**
     * Read a text with default ID. Can be listened with the current callback
     *
     * @param text Text to speak
     */
    public void readText(String text) {
        paramsHashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, DEFAULT_UTTERANCE_ID);

        // QUEUE_FLUSH drops anything still queued or playing, so the newest text always interrupts
        // the previous one.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, paramsHashMap);
    }

    /**
     * Read a text with ID and callback
     *
     * @param text                Text to speak
     * @param utteranceId         The utteranceID of the current text
     * @param utteranceHandler The multi utterance handler for when utterance is finished
     */
    public void readText(String text, String utteranceId, UtteranceHandler utteranceHandler) {
        paramsHashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);

        // Register the handler before speaking so a fast onDone can already find it.
        utterancesHashMap.put(utteranceId, utteranceHandler);
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, paramsHashMap);
    }

    /**
     * Stop the system in case it is running
     */
    public void stop() {
        tts.stop();
    }

    public boolean isSpeaking() {
        return tts.isSpeaking();
    }

    /**
     * Sets the phone's default language
     */
    public void setDefaultLanguage() {
        tts.setLanguage(Locale.getDefault());
    }

    @Override
    public void onInit(int status) {
        // On failure no language is set and the engine listener is never told.
        if (status == TextToSpeech.SUCCESS) {
            setDefaultLanguage();

            // Set the listener before init(), because init() clears it and onInit may follow soon
            // after.
            if (mSpeechEngineListener != null) {
                mSpeechEngineListener.OnEngineInitialized();
            }
        }
    }
}
