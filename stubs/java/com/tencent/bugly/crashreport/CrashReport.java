/*
 * Stand-in for Tencent Bugly's crash reporting SDK (com.tencent.bugly.crashreport.CrashReport),
 * which no registry serves. A plain stand-in: it uploads nothing and writes each report, with the
 * user data set so far, to the log.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static final Map<String, String> userData = new ConcurrentHashMap<String, String>();

    public static class UserStrategy {
        private long appReportDelay;

        public UserStrategy(Context context) {
        }

        public void setAppReportDelay(long delayMillis) {
            this.appReportDelay = delayMillis;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        Log.i(TAG, "init appId=" + appId + " debug=" + debug + " delay=" + strategy.appReportDelay);
    }

    public static void putUserData(Context context, String key, String value) {
        userData.put(key, value == null ? "" : value);
    }

    public static void postCatchedException(Throwable throwable) {
        Log.w(TAG, "report " + userData, throwable);
    }
}
