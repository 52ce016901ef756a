package com.valbedor.kingoflove.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the open activities so that all of them can be finished at once.
 */
public class AtyContainer {

    private static final AtyContainer instance = new AtyContainer();
    private final List<Activity> activityStack = new ArrayList<>();

    private AtyContainer() {
    }

    public static AtyContainer getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void finishAllActivity() {
        // A copy, because each finished activity removes itself in onDestroy.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
