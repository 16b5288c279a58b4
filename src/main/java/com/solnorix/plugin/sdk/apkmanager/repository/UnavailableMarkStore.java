/*
 * Persists, per app id and version code, how many times a version was marked unavailable, in the
 * "plugin_manager_v2" key-value store under keys of the form
 * appId_versionCode_unavailable_mark_count. Loading the class first clears every entry of the
 * legacy "plugin_manager" SharedPreferences.
 */
package com.solnorix.plugin.sdk.apkmanager.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.solnorix.utils.AppContext;
import com.solnorix.utils.io.KeyValueStore;

/**
 * 用于记录某个版本的APK被标记为不可用的次数
 */
public final class UnavailableMarkStore {

    static {
        // Runs once per class load, before any count is read or written, so AppContext must
        // already hold a context by then.
        cleanDepreciatedPreferences();
    }

    private static void cleanDepreciatedPreferences() {
        // 清除已废弃的配置文件
        Context context = AppContext.getContext();
        SharedPreferences sp = context.getSharedPreferences("plugin_manager", Context.MODE_PRIVATE);
        sp.edit().clear().apply();
    }

    public static int getUnavailableMarkCount(String appId, int versionCode, int def) {
        return KeyValueStore.getInstance(AppContext.getContext(), "plugin_manager_v2")
                .getInt(appId + "_" + versionCode + "_unavailable_mark_count", def);
    }

    public static void setUnavailableMarkCount(String appId, int versionCode, int count) {
        KeyValueStore.getInstance(AppContext.getContext(), "plugin_manager_v2")
                .putInt(appId + "_" + versionCode + "_unavailable_mark_count", count)
                .save();
    }
}
