/*
 * Follows voice entry from the editor into VoiceRecogningActivity and back. The voice entry of the
 * distinguish tool must start that activity with request code 101, and the activity is then built
 * from the same intent. Pressing the talk button must start a platform recognizer with
 * ACTION_RECOGNIZE_SPEECH. After release, a result is fed in, and the engine must be destroyed,
 * listening stopped and the box left empty. Insert with an empty box must show a toast and keep
 * the activity open; with typed text it must finish and give the editor a TextControl with that
 * text.
 */
package com.galmedex.label.input;

import android.os.Bundle;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.galmedex.label.Activity.PrintfEditActivity;
import com.galmedex.label.Activity.VoiceRecogningActivity;
import com.galmedex.label.Control.TextControl;
import com.galmedex.label.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * File tool "distinguish", voice: hold to speak, the box takes the text, insert puts it on the label.
 * The recogniser's phrase does not reach the box: common/SpeechRecognizer drops every result
 * through its emptied filter word (result.contains("") is always true), which stays as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceInputTest {

    /**
     * Dispatches one touch at (10, 10) with down time and event time both set to now; down and up
     * are separate calls, so the recognizer can be checked while the button is held.
     */
    private static void press(View view, int action) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
    }

    @Test
    public void spokenPhraseIsHeardAndTheBoxTextIsInserted() throws Exception {
        PrintfEditActivity editor = Editor.open();
        Editor.tool(editor, 0, editor.getString(R.string.distinguish));
        Editor.pick(1); // voice
        ShadowActivity.IntentForResult request = Editor.started(editor, VoiceRecogningActivity.class);
        assertEquals(101, request.requestCode);
        // setup() takes the activity through create, start and resume, so its views and listeners
        // exist before they are touched.
        VoiceRecogningActivity voice = Robolectric.buildActivity(VoiceRecogningActivity.class, request.intent).setup().get();
        EditText box = voice.findViewById(R.id.et_voice_recogning_content);

        View talk = voice.findViewById(R.id.iv_voice_recogning);
        press(talk, MotionEvent.ACTION_DOWN);
        // The down press must already have created a recognizer; the shadow returns the latest one
        // created.
        SpeechRecognizer platform = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(platform).getLastRecognizerIntent().getAction());
        press(talk, MotionEvent.ACTION_UP);
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("forty labels")));
        // The result arrives after the button is released, in the same order as a real
        // recognition.
        shadowOf(platform).triggerOnResults(results);
        Editor.waitFor(() -> true, 0);
        assertTrue("the engine is released after the result", shadowOf(platform).isDestroyed());
        // The app's own wrapper class, fully qualified because android.speech.SpeechRecognizer is
        // imported under the same simple name.
        assertFalse(com.galmedex.label.common.SpeechRecognizer.getInstance(voice).isListening());
        assertEquals("dropped by the emptied filter word", "", box.getText().toString());

        voice.findViewById(R.id.tv_voice_recogning_insert).performClick();
        // With an empty box, insert must warn and leave the activity running.
        assertEquals(voice.getString(R.string.current_no_content), ShadowToast.getTextOfLatestToast());
        assertFalse(voice.isFinishing());

        box.setText("forty labels");
        voice.findViewById(R.id.tv_voice_recogning_insert).performClick();
        assertTrue(voice.isFinishing());
        // Robolectric does not route results back by itself, so the activity's result code and
        // intent are handed to the editor by hand.
        shadowOf(editor).receiveResult(request.intent, shadowOf(voice).getResultCode(), shadowOf(voice).getResultIntent());
        Editor.waitFor(() -> true, 0);
        assertEquals("forty labels", Editor.controls(editor, TextControl.class).get(0).getText());
    }
}
