/*
 * Stand-in for Tencent Bugly's log (com.tencent.bugly.crashreport.BuglyLog), which no registry
 * serves: lines go to the log only.
 */
package com.tencent.bugly.crashreport;

import android.util.Log;

public class BuglyLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
