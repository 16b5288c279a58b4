// Stand-in for the card vendor SDK's com.tidewater.base.Logger (not served by any registry):
// debug lines go to the Android log.
package com.tidewater.base;

import android.util.Log;

public class Logger {
    private static final String TAG = "tdw";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg, Throwable t) {
        Log.d(TAG, String.valueOf(msg), t);
    }
}
