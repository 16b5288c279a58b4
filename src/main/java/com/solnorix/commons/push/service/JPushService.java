package com.solnorix.commons.push.service;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * Starts the push SDK; its messages then reach {@code JPushReceiver}.
 */
public class JPushService {

    public static void init(Context context, boolean debug) {
        JPushInterface.setDebugMode(debug);
        JPushInterface.init(context.getApplicationContext());
    }
}
