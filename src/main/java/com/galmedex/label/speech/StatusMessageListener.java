package com.galmedex.label.speech;

import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * Passes the recogniser's outcome to the handler as message STATUS_FINISHED (6): obj is the recognised
 * text, or the end-of-passage status text when nothing was recognised (an error, no match), so the
 * handler can release the engine either way.
 */
public class StatusMessageListener implements RecognitionListener {

    public static final int STATUS_FINISHED = 6;
    public static final String STATUS_PASSAGE_END = "识别一段话结束";

    private final Handler handler;

    public StatusMessageListener(Handler handler) {
        this.handler = handler;
    }

    private void finish(String text) {
        handler.obtainMessage(STATUS_FINISHED, text).sendToTarget();
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> texts = results == null ? null : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (texts == null || texts.isEmpty() || texts.get(0) == null) {
            finish(STATUS_PASSAGE_END);
        } else {
            finish(texts.get(0));
        }
    }

    @Override
    public void onError(int error) {
        finish(STATUS_PASSAGE_END);
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
