/*
 * Stand-in for TalkingData's analytics SDK (com.tendcloud.tenddata.TCAgent), which no registry
 * serves. A plain stand-in: it sends nothing and writes each page and event to the log.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TCAgent {
    private static final String TAG = "TCAgent";

    public static void init(Context context, String appId, String channel) {
        Log.i(TAG, "init appId=" + appId + " channel=" + channel);
    }

    public static void setReportUncaughtExceptions(boolean report) {
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "page start " + activity.getClass().getName());
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "page end " + activity.getClass().getName());
    }

    public static void onEvent(Context context, String eventId, String label, Map map) {
        Log.i(TAG, "event " + eventId + " label=" + label + " " + map);
    }
}
