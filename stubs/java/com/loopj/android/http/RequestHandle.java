// Stand-in for loopj's RequestHandle (obfuscated build): a() isCancelled, b() isFinished, a(boolean) cancel.
package com.loopj.android.http;

import java.util.concurrent.Future;

public class RequestHandle {
    volatile Future<?> future;
    volatile boolean finished;
    private volatile boolean cancelled;

    RequestHandle(Future<?> future) {
        this.future = future;
    }

    public boolean a() {
        return cancelled;
    }

    public boolean b() {
        return finished;
    }

    public boolean a(boolean mayInterruptIfRunning) {
        if (finished || cancelled) {
            return false;
        }
        cancelled = true;
        if (future != null) {
            future.cancel(mayInterruptIfRunning);
        }
        return true;
    }
}
