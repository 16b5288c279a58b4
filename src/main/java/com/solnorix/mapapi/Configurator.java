/*
 * Holds the map configuration as a single lazily created instance. init must run before
 * getInstance, and only the first init's Context is used to call Initializer.initialize; later
 * calls return the existing instance unchanged. Setters return the instance so calls can be
 * chained.
 */
package com.solnorix.mapapi;

import android.content.Context;
import android.os.Handler;

import com.solnorix.mapapi.internal.baidu.Initializer;

/**
 * 地图对外配置
 */
public final class Configurator {

    /**
     * volatile so the double-checked locking in init never hands another thread a partly
     * constructed instance.
     */
    private volatile static Configurator sInstance;

    private byte           mCoordType       = CoordType.BD09LL;
    private Handler        mCallbackHandler;

    private Configurator(Context context) {
        Initializer.initialize(context);
    }

    public static Configurator init(Context context) {
        if (sInstance == null) {
            synchronized (Configurator.class) {
                if (sInstance == null) {
                    sInstance = new Configurator(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Throws rather than creating the instance, because the constructor needs a Context that only
     * init receives.
     */
    public static Configurator getInstance() {
        if (sInstance == null) {
            throw new RuntimeException("You must call Configurator.init() first.");
        }
        return sInstance;
    }

    public Configurator setCoordType(byte coordType) {
        this.mCoordType = coordType;
        // The value is kept here for getCoordType and also passed on to Initializer.
        Initializer.setCoordType(coordType);
        return this;
    }

    public Configurator setCallbackHandler(Handler callbackHandler) {
        this.mCallbackHandler = callbackHandler;
        return this;
    }

    public byte getCoordType() {
        return mCoordType;
    }

    public Handler getCallbackHandler() {
        return mCallbackHandler;
    }
}
