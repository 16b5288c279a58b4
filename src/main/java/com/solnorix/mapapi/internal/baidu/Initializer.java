/*
 * Sets up the Baidu map SDK: initialize passes the application context to SDKInitializer, and
 * setCoordType chooses which coordinate type the SDK uses.
 */
package com.solnorix.mapapi.internal.baidu;

import android.content.Context;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;

/**
 * Desc: 负责百度的地图参数初始化
 */
public final class Initializer {

    private Initializer() {
    }

    public static void initialize(Context context) {
        // Passing the application context rather than the given one keeps the SDK from holding a
        // shorter-lived context.
        SDKInitializer.initialize(context.getApplicationContext());
    }

    public static void setCoordType(byte coordType) {
        // 1 selects GCJ02, anything else BD09LL
        if (coordType == com.solnorix.mapapi.CoordType.GCJ02) {
            SDKInitializer.setCoordType(CoordType.GCJ02);
        } else {
            SDKInitializer.setCoordType(CoordType.BD09LL);
        }
    }
}
