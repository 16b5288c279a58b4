package com.solnorix.httptask.config;

import android.content.Context;

/**
 * Process-wide settings of the task layer: the application context and the api path a task last
 * declared.
 */
public class HttpTaskConfig {
    private static Context context;
    private static String apiPath;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setApiPath(String path) {
        apiPath = path;
    }

    public static String getApiPath() {
        return apiPath;
    }
}
