/*
 * Static slot for one Context, filled with the application context by DownloadService.onCreate; it
 * returns null before that runs.
 */
package com.solnorix.downloader1;

import android.content.Context;

public class AppContextHolder {

    private static Context context;

    public static void setContext(Context context) {
        AppContextHolder.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
