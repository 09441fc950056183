/*
 * Runs speech recognition as an app-wide singleton, one session at a time. startListening builds a
 * config map, drops any leftover engine and starts a new SpeechEngine whose StatusMessageListener
 * reports into messageHandler; stopListening asks the current engine to stop. When a finished
 * status reaches messageHandler, the engine is released and the listening flag is cleared, so the
 * next startListening can open a fresh session.
 */
package com.galmedex.label.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galmedex.label.speech.SpeechEngine;
import com.galmedex.label.speech.StatusMessageListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class SpeechRecognizer {
    public void setListener(RecognitionListener listener) {
        this.listener = listener;
    }

    private RecognitionListener listener;
    private SpeechEngine speechEngine = null;
    private boolean recording = false;
    public interface RecognitionListener{
        void onRecognized(String result);
    }
    private boolean listening = false;
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == StatusMessageListener.STATUS_FINISHED) {
                String result = String.valueOf(msg.obj);
                if (!result.contains("") && !result.contains("识别一段话结束")){
                    if (listener != null){
                        listener.onRecognized(result);
                    }
                }
                // The engine is released whatever the result text was, which ends the session;
                // clearing listening afterwards lets the next startListening build a new engine
                // instead of returning early.
                if (speechEngine != null) {
                    speechEngine.release();
                    speechEngine = null;
                }
                setListening(false);
            }
        }
    };

    private SpeechRecognizer(){}
    public synchronized void setRecording(boolean recording){
        this.recording = recording;
    }
    public synchronized void setListening(boolean listening){
        this.listening = listening;
    }
    public synchronized boolean isListening(){
        return listening;
    }
    Context context = null;

    private static class InstanceHolder{
        private static SpeechRecognizer instance = new SpeechRecognizer();
    }

    /**
     * Only the first caller's context is kept, reduced to its application context; the argument of
     * every later call is ignored.
     */
    public static SpeechRecognizer getInstance(Context context){
        if (InstanceHolder.instance.context == null){
            InstanceHolder.instance.context = context.getApplicationContext();
        }
        return InstanceHolder.instance;
    }

    public void startListening(){
        if (!isListening()){
            Map<String, Object> configMap = new LinkedHashMap<String, Object>();
            configMap.put("accept-audio-volume",false);
            configMap.put("","touch");
            StatusMessageListener statusListener = new StatusMessageListener(messageHandler);
            // An engine left from an earlier session is released before the new one is built, so
            // only the newest engine stays referenced.
            if (speechEngine != null) {
                speechEngine.release();
                speechEngine = null;
            }
            speechEngine = new SpeechEngine(context, statusListener);
            speechEngine.start(configMap);
            setListening(true);
        }
        setRecording(false);
    }

    public void stopListening(){
        if (speechEngine != null){
            speechEngine.stop();
        }
    }
}
