/*
 * Logs errors under the fixed tag "jlobu", or under a tag the caller gives.
 */
package com.solnorix.etcobureader.jlobu.util;

import android.util.Log;

public class Lg {
    private static final String TAG = "jlobu";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
