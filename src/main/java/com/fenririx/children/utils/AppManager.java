package com.fenririx.children.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * The app's stack of open activities.
 */
public class AppManager {
    public static AppManager instance;
    public Stack<Activity> activityStack = new Stack<>();

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Finishes the activity added last.
     */
    public void finishActivity() {
        if (!activityStack.isEmpty()) {
            finishActivity(activityStack.lastElement());
        }
    }

    /**
     * Drops the activity from the stack and finishes it; an activity already finishing is only
     * dropped.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
