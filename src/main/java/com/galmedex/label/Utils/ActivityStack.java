/*
 * Tracks the app's activities through Application lifecycle callbacks that init registers. It
 * keeps a list ordered by most recent creation or resume, plus the activity currently resumed.
 * getTopActivity prefers the resumed one, then walks the list from its end. finishAll finishes
 * each listed activity not already finishing. The list and fields are read and changed only under
 * the instance lock.
 */
package com.galmedex.label.Utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的页面：最上层页面、全部关闭
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    private static final ActivityStack instance = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();
    private Activity resumedActivity;
    private Application application;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    public synchronized void init(Application application) {
        // Null is ignored and a repeated call with the same Application does nothing, so callbacks
        // are never registered twice on one Application.
        if (application != null && this.application != application) {
            // A host that starts a new Application (one per test) gets a fresh stack.
            if (this.application != null) {
                this.application.unregisterActivityLifecycleCallbacks(this);
            }
            activities.clear();
            resumedActivity = null;
            this.application = application;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    /**
     * 关闭所有页面
     */
    public void finishAll() {
        List<Activity> copy;
        synchronized (this) {
            // Loops over a copy taken under the lock, so lifecycle callbacks that remove entries
            // cannot disturb the iteration, and finish() runs without holding the lock.
            copy = new ArrayList<>(activities);
        }
        for (Activity activity : copy) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 最上层（最近显示或最近创建）且未关闭的页面，没有时为 null
     */
    public synchronized Activity getTopActivity() {
        if (resumedActivity != null && !resumedActivity.isFinishing()) {
            return resumedActivity;
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Remove then add moves the activity to the end, so each activity appears once and the
        // newest is last.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        resumedActivity = activity;
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public synchronized void onActivityPaused(Activity activity) {
        // Clears only when the pausing activity is the recorded one, so a late pause of an older
        // screen keeps the newer resumed one.
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
    }
}
