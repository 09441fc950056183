/*
 * Base for the app's screens. Before attachment it wraps the base context through LocaleUtils, and
 * in onCreate it locks the screen to portrait and stores itself in activityContext for subclasses'
 * callbacks.
 */
package com.galmedex.label.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.galmedex.label.Utils.LocaleUtils;

public class BaseActivity extends Activity {

    /**
     * Null until onCreate here has run, so subclasses may use it only after calling
     * super.onCreate.
     */
    public Context activityContext;


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtils.wrap(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏

        activityContext = this;
    }
}
