/*
 * Keeps one HandlerThread per process, named after the class, and starts it on the first
 * getInstance call; startIfNeeded is synchronized so two concurrent callers cannot both call
 * start.
 */
package com.solnorix.downloader.utils;

import android.os.HandlerThread;

public class QueryHandlerThread extends HandlerThread {

    private final static String TAG = QueryHandlerThread.class.getSimpleName();
    private static final QueryHandlerThread INSTANCE = new QueryHandlerThread();

    public static QueryHandlerThread getInstance() {
        INSTANCE.startIfNeeded();
        return INSTANCE;
    }

    private QueryHandlerThread() {
        super(TAG);
    }

    private synchronized void startIfNeeded() {
        if (!isAlive()) {
            start();
        }
    }
}
