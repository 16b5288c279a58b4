package com.solnorix.httptask;

import android.text.TextUtils;

public class HttpTaskUtils {

    /**
     * A task without an api path is not reported to the global listener.
     */
    public static boolean isInvalidApi(String api) {
        return TextUtils.isEmpty(api);
    }

    /**
     * Every api needs a session unless its task says otherwise.
     */
    public static boolean isNoSessionApi(String api) {
        return false;
    }
}
