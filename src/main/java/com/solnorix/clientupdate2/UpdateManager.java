/*
 * Process-wide entry point that keeps one update controller per store key and forwards checks,
 * update starts and listener changes to it. Manual and automatic checks take their key from app
 * meta-data. The manual key falls back to the general one when absent, so both kinds of check may
 * share one controller. Controllers are created lazily under a lock on the map.
 */
package com.solnorix.clientupdate2;

import android.content.Context;
import android.text.TextUtils;

import com.solnorix.clientupdate.bean.UpdateInfo;
import com.solnorix.clientupdate2.update.UpdateCallback;
import com.solnorix.clientupdate2.update.UpdateController;
import com.solnorix.clientupdate2.update.WifiAutoUpdateHandler;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.android.AppUtils;

import java.util.HashMap;
import java.util.Map;

public final class UpdateManager {
    /**
     * Built when the class loads, which also constructs and registers a WifiAutoUpdateHandler once
     * for the process.
     */
    private final static UpdateManager instance = new UpdateManager(AppContext.getContext());
    private final Context context;
    /**
     * Entries are never removed; missing meta-data gives a null store key, which HashMap accepts
     * as a key.
     */
    private final Map<String, UpdateController> controllers;

    public static UpdateManager getInstance() {
        return instance;
    }

    private UpdateManager(Context context) {
        this.context = context;
        this.controllers = new HashMap<>();

        new WifiAutoUpdateHandler(context).register();
    }

    public void checkUpdate(final boolean isManual) {
        getController(isManual).checkUpdate(isManual);
    }

    public UpdateController getController(final boolean isManual) {
        return getOrCreateController(getStoreKey(isManual));
    }

    /**
     * Lookup and creation happen under one lock, so concurrent callers for the same key get the
     * same controller.
     */
    private UpdateController getOrCreateController(String storeKey) {
        synchronized (controllers) {
            UpdateController controller = controllers.get(storeKey);
            if (null == controller) {
                controller = new UpdateController(context, storeKey);
                controllers.put(storeKey, controller);
            }
            return controller;
        }
    }

    /**
     * Manual checks prefer APP_STORE_KEY_FOR_MANUAL; if it is empty or absent, APP_STORE_KEY is
     * used, and null results when neither exists.
     */
    private String getStoreKey(boolean isManual) {
        String storeKey = null;
        if (isManual) {
            storeKey = AppUtils.getMetaData(AppContext.getContext(), "APP_STORE_KEY_FOR_MANUAL", null);
        }

        if (TextUtils.isEmpty(storeKey)) {
            storeKey = AppUtils.getMetaData(AppContext.getContext(), "APP_STORE_KEY", null);
        }
        return storeKey;
    }

    /**
     * Creates a controller if none exists; a new one holds no update info yet, so null is
     * returned.
     */
    public UpdateInfo getUpdateInfo(String storeKey) {
        UpdateController controller = getOrCreateController(storeKey);
        return controller.getNewerUpdateInfo();
    }

    public void doUpdate(String storeKey, boolean silentUpdate) {
        UpdateController controller = getOrCreateController(storeKey);
        controller.doUpdate(silentUpdate);
    }

    public void addListener(String storeKey, UpdateCallback listener) {
        if (null != listener) {
            UpdateController controller = getOrCreateController(storeKey);
            controller.addListener(listener);
        }
    }

    public void removeListener(String storeKey, UpdateCallback listener) {
        if (null != listener) {
            UpdateController controller = getOrCreateController(storeKey);
            controller.removeListener(listener);
        }
    }
}
