// Part of the update plugin stand-in (the library is not served): keeps the screen in front so the
// update check, which is started without a Context, can show its dialogs there.
package org.lzh.framework.updatepluginlib;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static ActivityTracker tracker;

    private Application application;
    private Activity current;

    private ActivityTracker(Application application) {
        this.application = application;
    }

    /** Registers once per running Application (a host that starts a new one gets a new tracker). */
    static synchronized void start() {
        Application app = currentApplication();
        if (tracker != null && (app == null || tracker.application == app)) {
            return;
        }
        if (app != null) {
            tracker = new ActivityTracker(app);
            app.registerActivityLifecycleCallbacks(tracker);
        }
    }

    static synchronized Application application() {
        if (tracker != null) {
            return tracker.application;
        }
        return currentApplication();
    }

    /** The screen in front, or the last one created; null when none is open. */
    static synchronized Activity currentActivity() {
        if (tracker == null || tracker.current == null || tracker.current.isFinishing()) {
            return null;
        }
        return tracker.current;
    }

    private static Application currentApplication() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Application) activityThread.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (ActivityTracker.class) {
            current = activity;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        synchronized (ActivityTracker.class) {
            current = activity;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (ActivityTracker.class) {
            if (current == activity) {
                current = null;
            }
        }
    }
}
