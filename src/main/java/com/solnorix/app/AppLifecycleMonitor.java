/*
 * One shared instance hooks into the Application taken from AppContext when register is first
 * called. It then counts started activities from the start and stop callbacks.
 */
package com.solnorix.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.solnorix.utils.AppContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the app's started screens and tells the startup listeners when the count leaves zero.
 */
public class AppLifecycleMonitor implements Application.ActivityLifecycleCallbacks {
    private static final AppLifecycleMonitor INSTANCE = new AppLifecycleMonitor();

    private final List<AppLifecycle.StartupListener> listeners = new CopyOnWriteArrayList<>();
    private Application application;
    private int started;

    public static AppLifecycleMonitor getInstance() {
        return INSTANCE;
    }

    public void register(AppLifecycle.StartupListener listener) {
        Application app = (Application) AppContext.getContext().getApplicationContext();
        // Callbacks move only when the application object differs. The count restarts at 0 because
        // activities started earlier were never counted.
        if (application != app) {
            if (application != null) {
                application.unregisterActivityLifecycleCallbacks(this);
            }
            application = app;
            started = 0;
            app.registerActivityLifecycleCallbacks(this);
        }
        // Adding the same listener twice makes it run twice on each startup.
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Compares the count before incrementing it: going from 0 to 1 notifies, going from 1 to 2
        // does not.
        if (started++ == 0) {
            for (AppLifecycle.StartupListener listener : listeners) {
                listener.onStartup();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Keeps the count at 0 or above, so a stop for an activity started before registration
        // cannot push it negative.
        if (started > 0) {
            started--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
