/*
 * Runs an Android message loop on its own thread, posting any queued tasks to a Handler bound to
 * that thread before looping.
 */
package com.solnorix.etc.model;

import android.os.Handler;
import android.os.Looper;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Basic handler thread.
 */
public class LooperThread extends Thread {
    private Handler handler;
    private final Queue<Runnable> pendingTasks = new LinkedBlockingQueue<>();

    @Override
    public void run() {
        Looper.prepare();
        // This must follow Looper.prepare, because a no-argument Handler binds to the current
        // thread's looper.
        handler = new Handler();
        for (Runnable task : pendingTasks) {
            handler.post(task);
        }
        Looper.loop();
    }
}
