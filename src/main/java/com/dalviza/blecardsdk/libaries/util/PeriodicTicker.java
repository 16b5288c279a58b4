/*
 * Repeating tick counter driven by a Handler on the main looper. Starting sends MSG_TICK, the
 * handler posts tickRunnable 300 ms later, and the runnable increments the count, reports it to
 * the listener and sends MSG_TICK again unless stopped, so ticks recur about every 300 ms. Pause
 * and reset go through the same message queue, while stop clears that queue directly. Listener
 * callbacks therefore run on the main thread.
 */
package com.dalviza.blecardsdk.libaries.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 *
 * 起始时间计时器
 */
public class PeriodicTicker {
    private TickListener listener;
    private final int MSG_TICK = 0;
    private final int MSG_PAUSE = 1;
    private final int MSG_RESET = 2;
    private final long intervalMillis = 300;
    /**
     * Checked only after the listener has been called, so a stop made during onTick still lets
     * that tick finish; startTicking clears it.
     */
    private boolean stopped = false;
    private final Runnable tickRunnable = new Runnable() {

        @Override
        public void run() {
            tickCount++;
            if (listener != null) {
                listener.onTick(tickCount, intervalMillis);
            }
            if (!stopped) {
                handler.sendEmptyMessage(MSG_TICK);
            }
        }
    };

    public static interface TickListener {
        public void onTick(int count, long intervalMillis);
    }

    /**
     * 采用Handler来实现间断循环的定时器的功能
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TICK:
                    handler.postDelayed(tickRunnable, intervalMillis);
                    break;
                case MSG_PAUSE:
                    handler.removeMessages(MSG_TICK);
                    break;
                case MSG_RESET:
                    // The stopped flag is left unchanged, so ticking resumes only through a new
                    // start or startTicking call.
                    tickCount = 0;
                    handler.removeCallbacks(tickRunnable);
                    handler.removeMessages(MSG_TICK);
                    break;
                default:
                    break;
            }
        }

    };

    private int tickCount;

    public PeriodicTicker() {
        tickCount = 0;
    }

    public void start() {
        startTicking(true);
    }

    /**
     * Call only when not already ticking: each call sends another MSG_TICK, which would start a
     * second runnable chain. With resetTickCount false the count continues, so after 5 ticks the
     * next reported count is 6.
     */
    public void startTicking(boolean resetTickCount) {
        stopped = false;
        if (resetTickCount) {
            tickCount = 0;
        }
        handler.sendEmptyMessage(MSG_TICK);

    }

    /**
     * 暂停
     */
    public void pause() {
        handler.sendEmptyMessage(MSG_PAUSE);
    }

    /**
     * 计数重置
     */
    public void reset() {
        handler.sendEmptyMessage(MSG_RESET);
    }

    /**
     * 设置计时器监听
     */
    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    /**
     * 停止计时器
     */
    public void stop() {
        // Clears every queued message and posted runnable, including pending pause and reset
        // messages, before setting the flag.
        handler.removeCallbacksAndMessages(null);
        stopped = true;
    }

}
