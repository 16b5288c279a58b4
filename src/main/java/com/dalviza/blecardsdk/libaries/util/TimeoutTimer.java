/*
 * One-shot timeout on java.util.Timer. schedule creates a new Timer and task which, after the
 * delay, clear ready, call the listener with false, then cancel themselves. cancel stops both and
 * sets ready back to true. The listener must be set before the delay elapses for the callback to
 * fire.
 */
package com.dalviza.blecardsdk.libaries.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * 超时定时器
 */
public class TimeoutTimer {
    private Timer timer;
    private TimerTask timerTask ;
    private boolean ready = true;//超时后置为false
    private TimeoutListener listener = null;
    public interface TimeoutListener {
        void onTimeout(boolean ready);
    }
    public void setListener(TimeoutListener listener) {
        this.listener = listener;
    }

    public void schedule(long timeout) {
        // Each call builds a fresh Timer, which starts its own background thread; callbacks run on
        // that thread, not the caller's.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                ready = false;
                if (listener != null) {
                    listener.onTimeout(ready);
                }
                // Cancelling the Timer from inside its own task is allowed and lets the running
                // task finish.
                TimeoutTimer.this.cancel();
            }
        };
        if (timer != null && timerTask != null) {
            timer.schedule(timerTask, timeout);
            LogUtil.logDebugWithClass(this, "开始计算超时," + timeout + "毫秒之后");
        }
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;

        }
        ready = true;
    }
}
