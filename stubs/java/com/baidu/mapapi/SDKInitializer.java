// Stand-in for the Baidu map SDK (called members only). Records that the SDK was initialised and the
// coordinate type; the searches refuse to run before initialize().
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context sContext;
    private static CoordType sCoordType = CoordType.BD09LL;

    public static void initialize(Context context) {
        sContext = context;
    }

    public static void setCoordType(CoordType coordType) {
        sCoordType = coordType;
    }

    public static CoordType getCoordType() {
        return sCoordType;
    }

    public static void checkInitialized() {
        if (sContext == null) {
            throw new IllegalStateException("SDKInitializer.initialize() was not called");
        }
    }
}
