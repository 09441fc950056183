/*
 * Push-to-talk speech input. Holding the microphone image starts the SpeechRecognizer and a
 * looping frame animation, releasing stops both, and each recognized piece of text is appended to
 * the edit box. Insert returns the box's text under the "result" extra with RESULT_OK, or shows a
 * toast when the box is empty. Back closes without setting a result.
 */
package com.galmedex.label.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galmedex.label.R;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.common.SpeechRecognizer;

public class VoiceRecogningActivity extends BaseActivity {

    @BindView(R.id.iv_voice_recogning) protected ImageView iv_voice_recogning;
    @BindView(R.id.iv_voice_recogning_animation) protected ImageView iv_voice_recogning_animation;
    @BindView(R.id.tv_voice_recogning_result) protected TextView tv_voice_recogning_result;
    @BindView(R.id.et_voice_recogning_content) protected EditText et_voice_recogning_content;
    @BindView(R.id.tv_voice_recogning_back) protected TextView tv_voice_recogning_back;
    @BindView(R.id.tv_voice_recogning_insert) protected TextView tv_voice_recogning_insert;

    private Context context;
    private SpeechRecognizer recognizer;

    /**
     * Built once in buildAnimation, then started and stopped by the touch listener.
     */
    private AnimationDrawable listeningAnimation = null;
    /**
     * Both bitmaps are decoded on first use and kept, so later touches reuse them instead of
     * decoding again.
     */
    private Bitmap normalBitmap = null;
    private Bitmap pressedBitmap = null;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_recogning);
        ButterKnife.bind(this);

        // initRecognizer must run before bindListeners, which uses recognizer and
        // listeningAnimation.
        initRecognizer();
        bindListeners();
    }

    private void initRecognizer() {
        context = this;
        recognizer = SpeechRecognizer.getInstance(context);
        buildAnimation();
        iv_voice_recogning_animation.setBackground(listeningAnimation);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        tv_voice_recogning_insert.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View arg0) {
                String result = et_voice_recogning_content.getText().toString();
                // Only an exactly empty string is rejected; text made only of spaces is returned.
                if (result.equals("")) {
                    ToastUtils.showToast(context, context.getString(R.string.current_no_content));
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("result", result);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        tv_voice_recogning_back.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View arg0) {
                finish();
            }
        });

        recognizer.setListener(new SpeechRecognizer.RecognitionListener() {
            @Override public void onRecognized(String text) {
                // Appends instead of replacing, so several press-and-release rounds add up in the
                // box.
                et_voice_recogning_content.setText(et_voice_recogning_content.getText().toString() + text);
            }
        });

        iv_voice_recogning.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // A press starts the animation and the recognizer. ACTION_UP and ACTION_CANCEL
                    // share the stop branch, so a gesture cancelled by the system also ends
                    // listening.
                    case MotionEvent.ACTION_DOWN:
                        tv_voice_recogning_result.setText(R.string.listening);
                        Log.e("TAG", "ACTION_DOWN");
                        if (normalBitmap == null) {
                            normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ar_record_audio_normal);
                        }
                        listeningAnimation.start();
                        iv_voice_recogning.setImageBitmap(normalBitmap);
                        recognizer.startListening();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        tv_voice_recogning_result.setText(R.string.please_speak);
                        Log.e("TAG", "ACTION_UP ACTION_CANCEL");
                        if (pressedBitmap == null) {
                            pressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ar_record_audio_pressed);
                        }
                        listeningAnimation.stop();
                        iv_voice_recogning.setImageBitmap(pressedBitmap);
                        recognizer.stopListening();
                        break;
                }
                // Returning true consumes every event, which is needed for this view to keep
                // receiving the ACTION_UP that follows ACTION_DOWN.
                return true;
            }
        });
    }

    private void buildAnimation() {
        listeningAnimation = new AnimationDrawable();
        // Indexes 1 to 10 build zero-padded names: 1 gives "voice_01", 10 gives "voice_10". Each
        // frame lasts 100 ms, so one cycle takes one second.
        for (int index = 1; index < 11; index++) {
            String imageName = (index == 10) ? "voice_" + index : "voice_0" + index;
            int id = getResources().getIdentifier(imageName, "drawable", getPackageName());
            listeningAnimation.addFrame(getResources().getDrawable(id), 100);
        }
        // Not one-shot, so the frames loop until stop is called.
        listeningAnimation.setOneShot(false);
    }
}
