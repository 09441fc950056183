package com.galmedex.label.speech;

import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.Map;

/**
 * One push-to-talk recognition on the platform's SpeechRecognizer: start() listens, stop() ends the
 * speech and lets the result come, release() frees the recogniser. Results go to the StatusMessageListener.
 * Must be used on the main thread.
 */
public class SpeechEngine {

    private final Context context;
    private final StatusMessageListener listener;
    private SpeechRecognizer recognizer;

    public SpeechEngine(Context context, StatusMessageListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * config holds the engine settings of the caller ("accept-audio-volume": whether volume is reported;
     * the platform recogniser reports none here either way).
     */
    public void start(Map<String, Object> config) {
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(listener);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        recognizer.startListening(intent);
    }

    public void stop() {
        if (recognizer != null) {
            recognizer.stopListening();
        }
    }

    public void release() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }
}
