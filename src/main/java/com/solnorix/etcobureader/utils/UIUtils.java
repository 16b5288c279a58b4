/*
 * Posts a Runnable to the main looper, so it runs later, even when called from the main thread.
 */
package com.solnorix.etcobureader.utils;

import android.os.Handler;
import android.os.Looper;

public class UIUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnUIThread(Runnable runnable) {
        MAIN.post(runnable);
    }
}
