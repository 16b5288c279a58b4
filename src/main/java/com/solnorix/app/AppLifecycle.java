package com.solnorix.app;

/**
 * Moments of the app's life that parts of it wait for.
 */
public interface AppLifecycle {

    /** Called each time the app comes to the front: its first screen starts after none was. */
    interface StartupListener {
        void onStartup();
    }
}
