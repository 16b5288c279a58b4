/*
 * A shared, synchronized registry fed by lifecycle calls. addActivity and removeActivity keep the
 * list, and the resume and pause calls track the foreground activity. getCurrentActivity prefers
 * that activity over the list's last entry.
 */
package com.solnorix.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of the app's open activities, oldest first, and the one last resumed.
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();

    private final List<Activity> activities = new ArrayList<Activity>();
    private Activity resumed;

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        // An activity already in the list is not added again, so it keeps the place where it first
        // joined.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
        // Clearing resumed here stops getCurrentActivity from answering an activity that has been
        // removed.
        if (resumed == activity) {
            resumed = null;
        }
    }

    public synchronized void onActivityResumed(Activity activity) {
        resumed = activity;
    }

    public synchronized void onActivityPaused(Activity activity) {
        if (resumed == activity) {
            resumed = null;
        }
    }

    /**
     * The resumed activity, else the top of the stack, else null.
     */
    public synchronized Activity getCurrentActivity() {
        if (resumed != null) {
            return resumed;
        }
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public synchronized void finishAll() {
        // Loops over a copy so the list may change while activities finish; an activity already
        // finishing is not finished twice.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
        resumed = null;
    }

    public void finishAllActivities() {
        finishAll();
    }

    /**
     * Finishes every activity and ends the process.
     */
    public void exit() {
        finishAll();
        // Runs after finishAll, so every activity has been asked to finish before the process
        // ends.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void exitApp() {
        exit();
    }
}
