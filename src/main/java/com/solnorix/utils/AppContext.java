package com.solnorix.utils;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own. Set once by the
 * application at start.
 */
public final class AppContext {

    private static Context context;

    private AppContext() {
    }

    public static void init(Context context) {
        AppContext.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getInstance() {
        return context;
    }

    public static Context get() {
        return context;
    }
}
