// Stand-in for the Baidu map SDK (called members only). Records that the SDK was initialised; the
// searches refuse to run before initialize(). Coordinates are taken as given, whatever the type.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context;
    }

    public static void setCoordType(CoordType coordType) {
    }

    public static void checkInitialized() {
        if (sContext == null) {
            throw new IllegalStateException("SDKInitializer.initialize() was not called");
        }
    }
}
