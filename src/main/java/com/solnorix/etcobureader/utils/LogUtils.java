package com.solnorix.etcobureader.utils;

import android.util.Log;

/**
 * Log lines of the OBU reader library under one tag.
 */
public class LogUtils {
    private static final String TAG = "EtcObuReader";

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
