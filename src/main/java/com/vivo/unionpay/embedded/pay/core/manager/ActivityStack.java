package com.vivo.unionpay.embedded.pay.core.manager;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities of the running pay flow.
 */
public class ActivityStack {
    private static final ActivityStack sInstance = new ActivityStack();
    private final List<Activity> mActivities = new ArrayList<>();
    private Application mApplication;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return sInstance;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !mActivities.contains(activity)) {
            mActivities.add(activity);
            mApplication = activity.getApplication();
        }
    }

    /**
     * The application of the flow's activities, for work without an activity at hand; kept after
     * they end, null before the first.
     */
    public synchronized Application getApplication() {
        return mApplication;
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Finishes every activity of the flow, newest first, and forgets them.
     */
    public void finishAll() {
        List<Activity> activities;
        synchronized (this) {
            activities = new ArrayList<>(mActivities);
            mActivities.clear();
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
