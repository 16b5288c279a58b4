/*
 * Decides when cached logs get uploaded and records when the last upload succeeded. trySend checks
 * three gates in order: network up, remote toggle on, and size or time threshold reached. Only
 * then does it hand off to the DataSender singleton, while sendNow skips every gate. Exceptions
 * from the send go to CrashReporter instead of the caller. The last-success time lives in the
 * "pref_universal_log" store and is written by DataSender.
 */
package com.solnorix.ulreporter;

import com.solnorix.apponlineconfig.OnlineConfig;
import com.solnorix.crash.CrashReporter;
import com.solnorix.ulreporter.cache.Cache;
import com.solnorix.ulreporter.cache.CacheProvider;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.network.DeviceNetwork;
import com.solnorix.utils.io.KeyValueStore;

class DataReportHelper {

    private static final String TAG = "UlReport.DataReportHelper";

    public static void trySend() {
        if (!DeviceNetwork.isNetworkAvailable(AppContext.getContext())) {
            LogUtil.logInfo(TAG, "network not available");
            return;
        }
        if (!isReportEnabled()) {
            LogUtil.logInfo(TAG, "sender disabled");
            return;
        }

        if (!shouldSend()) {
            LogUtil.logInfo(TAG, "log size and send interval not reached");
            return;
        }

        dispatchSend();
    }

    public static void sendNow() {
        dispatchSend();
    }

    private static void dispatchSend() {
        try {
            DataSender.getInstance().send();
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }

    private static boolean isReportEnabled() {
        // A missing or non-"true" value parses to false, so sending stays off until the online
        // config sets it to "true" in any case.
        String enabled = OnlineConfig.getInstance().getValue("master_ul_reporter_toggle");
        boolean autoReport;
        try {
            autoReport = Boolean.parseBoolean(enabled);
        } catch (Exception e) {
            autoReport = true;
            e.printStackTrace();
        }
        return autoReport;
    }

    private static boolean shouldSend() {
        boolean wifi = DeviceNetwork.isWifi(AppContext.getContext());
        boolean ret = true;

        if (isSizeReached(wifi)) {
            LogUtil.logInfo(TAG, "size reached");
        } else if (isIntervalReached(wifi)) {
            LogUtil.logInfo(TAG, "interval reached");
        } else {
            ret = false;
        }

        return ret;
    }

    private static boolean isSizeReached(boolean wifi) {
        // Reads the same cache type 2 that LogReporter writes to. The limit is 104857 on Wi-Fi and
        // 262144 otherwise, so a size of 200000 triggers on Wi-Fi but not on cellular.
        Cache cache = CacheProvider.DEFAULT.forType(2);
        long storeSize = cache.size();
        return storeSize > (wifi ? 104857L : 262144L);
    }

    private static boolean isIntervalReached(boolean wifi) {
        // Math.abs counts a clock set backwards as elapsed time. With no saved time the stored 0
        // makes the interval the whole current epoch time, so the first check always passes.
        long interval = Math.abs(System.currentTimeMillis() - getLastUpdateTime());
        // 间隔 WIFI: 1 分钟, CELLULAR: 10 分钟
        return interval > (wifi ? 60000L : 600000L);
    }

    public static long getLastUpdateTime() {
        return KeyValueStore.getInstance(AppContext.getContext(), "pref_universal_log").getLong("last_update_time", 0L);
    }

    public static void saveLastUpdateTime() {
        KeyValueStore.getInstance(AppContext.getContext(), "pref_universal_log").putLong("last_update_time", System.currentTimeMillis()).commit();
    }

}
