/*
 * Splash screen shown for three seconds. The handler then opens HotRecommendTemplateActivity and
 * finishes this activity, so back does not return here.
 */
package com.galmedex.label.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.galmedex.label.R;

public class WelcomeActivity extends BaseActivity {
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Intent intent = new Intent(WelcomeActivity.this, HotRecommendTemplateActivity.class);
            startActivity(intent);
            finish();
        }
    };

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // The message's what value is ignored; any message handled here navigates. The delay is
        // 3000 ms.
        delayHandler.sendEmptyMessageDelayed(0, 3000);
    }
}
