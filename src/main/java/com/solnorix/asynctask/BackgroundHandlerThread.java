package com.solnorix.asynctask;

import android.os.HandlerThread;

/**
 * A handler thread used for running code in the background. This single thread is
 * started when it is first requested and stays alive afterwards.
 */
@Deprecated
public final class BackgroundHandlerThread extends HandlerThread {

    private static final String TAG = BackgroundHandlerThread.class.getSimpleName();
    private static final BackgroundHandlerThread INSTANCE = new BackgroundHandlerThread();

    /**
     * Starts the single shared thread on the first call. Later calls return the same instance
     * without starting it again.
     */
    public static BackgroundHandlerThread getInstance() {
        INSTANCE.startIfNeeded();

        return INSTANCE;
    }

    private BackgroundHandlerThread() {
        super(TAG);
    }

    private synchronized void startIfNeeded() {
        if (!this.isAlive()) {
            start();
        }
    }
}
