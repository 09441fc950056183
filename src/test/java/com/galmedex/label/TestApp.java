package com.galmedex.label;

import com.galmedex.label.Utils.AppConfig;

/**
 * The app as tests and the start run it: MyApplication with AppConfig.serverUrl pointed at the
 * server replacement (stubs/java/labelserver) on 127.0.0.1 before the app starts.
 */
public class TestApp extends MyApplication {
    @Override
    public void onCreate() {
        AppConfig.serverUrl = TestSupport.server().url();
        super.onCreate();
    }
}
