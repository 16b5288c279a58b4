// Stand-in for the Baidu map search SDK: not part of the SDK. Searches answer later on the main
// thread, as the SDK answers asynchronously; they refuse to run before SDKInitializer.initialize().
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

public final class Async {
    private static Handler sHandler;

    public static boolean post(Runnable answer) {
        SDKInitializer.checkInitialized();
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler.post(answer);
    }
}
