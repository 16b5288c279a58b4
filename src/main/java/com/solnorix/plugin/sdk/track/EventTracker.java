/*
 * Every public method builds alternating key/value arguments and passes them to track, which turns
 * them into a map and records it under one event name with the given label. Update events first
 * get three pairs from UpdateInfo prepended by trackUpdate. When AnalyticsTracker.getInstance()
 * returns null, nothing is recorded.
 */
package com.solnorix.plugin.sdk.track;

import com.solnorix.clientupdate.bean.UpdateInfo;
import com.solnorix.stats.impl.AnalyticsTracker;

import java.util.HashMap;

/**
 * 插件框架的事件统计：初始化、下载、合包、安装和启动，都记在 "plugin_sdk" 事件下。
 */
public final class EventTracker {

    private EventTracker() {
    }

    private static void track(String label, Object... params) {
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        if (tracker == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        // Reads pairs, with keys at even indexes and each value after its key. A trailing key with
        // no value is ignored, and a pair with a null value is left out; for example, ("duration",
        // 5, "message", null) yields {duration=5}.
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] != null) {
                // Keys must be Strings, or this cast throws ClassCastException.
                map.put((String) params[i], params[i + 1]);
            }
        }
        tracker.trackEventInternal("plugin_sdk", label, map);
    }

    private static void trackUpdate(String label, UpdateInfo info, Object... params) {
        // Six slots hold the three fixed pairs, and the caller's pairs are copied after them:
        // trackUpdate("download_fail", info, "code", "E1") sends packageName, versionName,
        // fullUpdate and code.
        Object[] all = new Object[params.length + 6];
        all[0] = "packageName";
        all[1] = info.packageName;
        all[2] = "versionName";
        all[3] = info.versionName;
        all[4] = "fullUpdate";
        all[5] = info.fullUpdate;
        System.arraycopy(params, 0, all, 6, params.length);
        // all is passed as the varargs array itself, not wrapped as one element.
        track(label, all);
    }

    /**
     * Records a bare label with an empty map.
     */
    public static void trackEvent(String label) {
        track(label);
    }

    public static void trackInit() {
        track("init");
    }

    public static void trackInitDuration(long duration) {
        track("init_success", "duration", duration);
    }

    public static void trackInitFailure(long duration, String exception, String message) {
        track("init_fail", "duration", duration, "exception", exception, "message", message);
    }

    public static void trackPluginVersion(String packageName, String versionName) {
        track("plugin_version", "packageName", packageName, "versionName", versionName);
    }

    public static void trackDownload(String reason) {
        track("download", "reason", reason);
    }

    public static void trackUpdateStep(UpdateInfo info, String step) {
        // A null step is recorded as "1".
        trackUpdate("update_step", info, "step", step == null ? "1" : step);
    }

    public static void trackUpdateRequired(UpdateInfo info) {
        trackUpdate("update_required", info);
    }

    public static void trackDownloadStart(UpdateInfo info) {
        trackUpdate("download_start", info);
    }

    public static void trackDownloadSuccess(UpdateInfo info) {
        trackUpdate("download_success", info);
    }

    public static void trackDownloadFail(UpdateInfo info, String errorCode, String errorMessage, Exception e) {
        // A null exception drops its pair through the null-value rule in track.
        trackUpdate("download_fail", info, "code", errorCode, "message", errorMessage,
                "exception", e == null ? null : e.toString());
    }

    public static void trackCombineStart(String packageName, String versionName) {
        track("combine_start", "packageName", packageName, "versionName", versionName);
    }

    public static void trackCombineSuccess(String packageName, String versionName) {
        track("combine_success", "packageName", packageName, "versionName", versionName);
    }

    public static void trackCombineFail(String packageName, String versionName, Exception e) {
        // e must be non-null here, since e.toString() runs before track.
        track("combine_fail", "packageName", packageName, "versionName", versionName, "exception", e.toString());
    }

    public static void trackInstallStart(String packageName, String versionName, boolean fromAssets) {
        track("install_start", "packageName", packageName, "versionName", versionName, "assets", fromAssets);
    }

    public static void trackInstallSuccess(String packageName, String versionName, boolean fromAssets, int status,
                                           long duration, long fileAge) {
        // Primitive flags and counts are boxed and stored as Boolean, Integer or Long values.
        track("install_success", "packageName", packageName, "versionName", versionName, "assets", fromAssets,
                "status", status, "duration", duration, "fileAge", fileAge);
    }

    public static void trackInstallFail(String packageName, String versionName, boolean fromAssets, long duration,
                                        String errorCode, String errorMessage) {
        track("install_fail", "packageName", packageName, "versionName", versionName, "assets", fromAssets,
                "duration", duration, "code", errorCode, "message", errorMessage);
    }

    public static void trackStartBundle(String packageName, String versionName, boolean firstStart) {
        track("start", "packageName", packageName, "versionName", versionName, "firstStart", firstStart);
    }

    public static void trackStartSuccess(String packageName, String versionName, long duration, boolean firstStart) {
        track("start_success", "packageName", packageName, "versionName", versionName, "duration", duration,
                "firstStart", firstStart);
    }

    public static void trackStartFail(String packageName, String versionName, long duration, String errorCode,
                                      String errorMessage, boolean firstStart) {
        // Uses the same keys as install_fail, with firstStart in place of assets.
        track("start_fail", "packageName", packageName, "versionName", versionName, "duration", duration,
                "code", errorCode, "message", errorMessage, "firstStart", firstStart);
    }
}
