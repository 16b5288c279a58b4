/*
 * Runs code on the Android main thread through a single Handler bound to the main Looper. The main
 * thread's id is captured once when the class loads, and isMainThread compares the current
 * thread's id with it. runOnUiThread uses that check to choose between running the code at once
 * and posting it.
 */
package com.solnorix.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 提供了一些常用的handler相关方法.
 */
public final class ThreadUtils {

    /**
     * Created at class load from the main Looper, so it can be used from any thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final long mainThreadId = mainHandler.getLooper().getThread().getId();

    /**
     * 在UI线程上执行。
     * <p/>
     * 如果调用时运行在UI线程，直接执行;否则抛到UI线程执行。
     *
     * @param runnable 要执行的runnable对象。
     */
    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs synchronously, before this method returns.
        // Elsewhere it is queued and runs later.
        if (isMainThread()) {
            runnable.run();
        } else {
            postToMainThread(runnable);
        }
    }

    /**
     * 检查当前线程是否是UI线程。
     *
     * @return true表示当前线程是UI线程。
     */
    public static boolean isMainThread() {
        return (Thread.currentThread().getId() == mainThreadId);
    }

    /**
     * 在UI线程上执行。
     * <p/>
     * 如果调用时运行在UI线程，依然放到UI消息分发队列上执行。
     *
     * @param runnable 要执行的runnable对象。
     */
    public static void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * 在UI线程上延迟执行。
     *
     * @param runnable 要执行的runnable对象。
     * @param delayMs  延迟时间，单位为毫秒。
     */
    public static void postDelayed(Runnable runnable, long delayMs) {
        // The runnable is queued on the main thread's message queue and runs no earlier than
        // delayMs milliseconds from now.
        mainHandler.postDelayed(runnable, delayMs);
    }

}
