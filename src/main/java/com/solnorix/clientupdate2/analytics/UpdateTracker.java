/*
 * Turns update-check, download, verification and dialog events into analytics calls on the
 * AnalyticsTracker singleton, through static methods with no state of their own. Check and
 * download events carry a parameter map. All download events share the set built by
 * putCommonParams, which reads the download start time that reportDownloadStart stores once
 * through UpdateConfig. Durations are sent as minutes rounded up to a bucket by roundUpMinutes,
 * while the simple UI events send only an event name and a label.
 */
package com.solnorix.clientupdate2.analytics;

import android.text.TextUtils;

import com.solnorix.clientupdate.bean.UpdateInfo;
import com.solnorix.clientupdate.UpdateConfig;
import com.solnorix.stats.impl.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Update event tracker.
 */
public final class UpdateTracker {

    public static void reportCheckStart(String localVersionName) {
        AnalyticsTracker.getInstance().trackEvent("client_update_check_start", localVersionName);
    }

    /**
     * Version and timing parameters are added only when an updateInfo exists; with null, only
     * local_version_name is sent and the label falls back to "NO".
     */
    public static void reportCheckSuccess(String localVersionName, UpdateInfo updateInfo) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("local_version_name", localVersionName);

        String label = null;
        if (updateInfo != null) {
            label = updateInfo.getVersionName();

            params.put("receive_count", String.valueOf(updateInfo.receiveCount));
            // Time from enabledTime to receiveTime in 30-minute buckets; a 45-minute gap is
            // reported as 60.
            params.put("receive_pasttime_since_publish",
                       String.valueOf(roundUpMinutes(updateInfo.receiveTime - updateInfo.enabledTime, 30)));

            params.put("force_update", updateInfo.getRequired());
            // Reported as a full update whenever the patch MD5 is null or empty.
            params.put("full_update", TextUtils.isEmpty(updateInfo.getPatchMd5()));

            params.put("download_count", String.valueOf(UpdateConfig.getDownloadCount(updateInfo, 0)));
        }

        // An empty version name is treated like a missing updateInfo, so both give the label "NO".
        String realLabel = TextUtils.isEmpty(label) ? "NO" : label;
        AnalyticsTracker.getInstance().trackEventInternal("client_update_check_success", realLabel, params);
    }

    /**
     * Converts milliseconds to minutes with float division and rounds up to a multiple of round.
     * With round 30, 2,700,000 ms is 45 minutes, 45/30 = 1.5, ceil gives 2, times 30 gives 60.
     * Zero stays 0, any positive amount below one bucket becomes round, and a gap of -45 minutes
     * gives ceil(-1.5) = -1, so -30.
     */
    private static long roundUpMinutes(long timeInMs, long round) {
        return (long) (Math.ceil(1.0f * timeInMs / 1000 / 60 / round) * round);
    }

    public static void reportCheckFail(String localVersionName,
                                       String errorInfo, Throwable t) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(errorInfo)) {
            params.put("error_info", errorInfo);
        }
        if (t != null) {
            // The throwable's simple class name becomes the key, so different exception types land
            // in different parameters; an empty message is sent as "N/A".
            params.put(t.getClass().getSimpleName(), TextUtils.isEmpty(t.getMessage()) ? "N/A" : t.getMessage());
        }
        AnalyticsTracker.getInstance().trackEventInternal("client_update_check_fail", localVersionName, params);
    }


    public static void reportDownloadStart(UpdateInfo updateInfo) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The start time is stored only while the stored value still equals the -1 fallback, so a
        // restarted download keeps its first start and cost_time covers all attempts. It must be
        // set before putCommonParams, which reads it.
        if (UpdateConfig.getDownloadStartTime(updateInfo, -1) == -1) {
            UpdateConfig.setDownloadStartTime(updateInfo, System.currentTimeMillis());
        }
        putCommonParams(updateInfo, params);

        // full_reason is added only for full downloads, with an empty reason sent as "N/A".
        if (updateInfo.fullUpdate) {
            params.put("full_reason",
                       TextUtils.isEmpty(updateInfo.reasonOfUnSupportPatch) ? "N/A" : updateInfo.reasonOfUnSupportPatch);
        }

        AnalyticsTracker.getInstance().trackEventInternal("client_update_download_start",
                                                          updateInfo.getVersionName(), params);
    }

    /**
     * Used by the start, success and fail download events so their parameters line up. Times since
     * publish and since receive are measured up to the stored download start in 30-minute buckets.
     * cost_time runs from that start to now in 3-minute buckets, so right after
     * reportDownloadStart sets it, cost_time is 0 if no millisecond has passed and 3 otherwise.
     */
    private static void putCommonParams(UpdateInfo updateInfo, Map<String, Object> params) {
        params.put("silent_update", updateInfo.silent);

        params.put("local_version_name", updateInfo.localVersionName);
        params.put("force_update", updateInfo.getRequired());

        params.put("full_update", updateInfo.fullUpdate);

        params.put("receive_count", String.valueOf(updateInfo.receiveCount));
        params.put("download_count", String.valueOf(UpdateConfig.getDownloadCount(updateInfo, 0)));

        long startTime = UpdateConfig.getDownloadStartTime(updateInfo, -1);
        params.put("pasttime_since_publish",
                   String.valueOf(roundUpMinutes(startTime - updateInfo.enabledTime, 30)));
        params.put("pasttime_since_receive",
                   String.valueOf(roundUpMinutes(startTime - updateInfo.receiveTime, 30)));
        long curTime = System.currentTimeMillis();
        params.put("cost_time", String.valueOf(roundUpMinutes(curTime - startTime, 3)));
    }

    public static void reportDownloadSuccess(UpdateInfo updateInfo) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        putCommonParams(updateInfo, params);

        AnalyticsTracker.getInstance().trackEventInternal("client_update_download_success",
                                                          updateInfo.getVersionName(), params);
    }

    /**
     * The error code and message are added only when not empty; a throwable is added the same way
     * as in reportCheckFail.
     */
    public static void reportDownloadFail(UpdateInfo updateInfo,
                                          String errorCode, String errorMsg, Throwable t) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        putCommonParams(updateInfo, params);
        if (!TextUtils.isEmpty(errorCode)) {
            params.put("errorCode", errorCode);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            params.put("errorMsg", errorMsg);
        }
        if (t != null) {
            params.put(t.getClass().getSimpleName(), TextUtils.isEmpty(t.getMessage()) ? "N/A" : t.getMessage());
        }

        AnalyticsTracker.getInstance().trackEventInternal("client_update_download_fail",
                                                          updateInfo.getVersionName(), params);
    }

    public static void reportVerifyFail(String localVersionName, String key, String value) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Exactly one entry is sent, with an empty key or value replaced by "N/A".
        params.put(TextUtils.isEmpty(key) ? "N/A" : key, TextUtils.isEmpty(value) ? "N/A" : value);
        AnalyticsTracker.getInstance().trackEventInternal("client_update_verify_fail", localVersionName, params);
    }

    public static void reportShowDownloadHelp() {
        AnalyticsTracker.getInstance().trackEvent("client_update", "show_download_help");
    }

    /**
     * Same event name and label as reportInstallFailBrowser; only the reason parameter,
     * download_fail or install_fail, tells them apart.
     */
    public static void reportDownloadByBrowser() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("reason", "download_fail");

        AnalyticsTracker.getInstance().trackEventInternal("client_update", "download_by_browser", params);
    }

    public static void reportShowInstallHelp() {
        AnalyticsTracker.getInstance().trackEvent("client_update", "show_install_help");
    }

    public static void reportShowInstallHelpDialog() {
        AnalyticsTracker.getInstance().trackEvent("client_update", "show_install_help_dialog");
    }

    public static void reportInstallAgain() {
        AnalyticsTracker.getInstance().trackEvent("client_update", "install_again");
    }

    public static void reportPrepareApk(String status) {
        // Spaces become underscores in the label. status must not be null.
        AnalyticsTracker.getInstance().trackEvent("client_update_prepare_apk", status.replaceAll(" ", "_"));
    }

    public static void reportInstallFailBrowser() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("reason", "install_fail");

        AnalyticsTracker.getInstance().trackEventInternal("client_update", "download_by_browser", params);
    }

    /**
     * This and the following UI events pass null instead of a parameter map and differ only in
     * their label under the client_update event.
     */
    public static void reportShowUpdateInfo() {
        AnalyticsTracker.getInstance().trackEventInternal("client_update", "show_update_info", null);
    }

    public static void reportDownloadNow() {
        AnalyticsTracker.getInstance().trackEventInternal("client_update", "download_now", null);
    }

    public static void reportDownloadLater() {
        AnalyticsTracker.getInstance().trackEventInternal("client_update", "download_later", null);
    }

    public static void reportShowInstall() {
        AnalyticsTracker.getInstance().trackEventInternal("client_update", "show_install", null);
    }

    public static void reportClickInstall() {
        AnalyticsTracker.getInstance().trackEventInternal("client_update", "click_install", null);
    }

    public static void reportClickNotificationInstall() {
        AnalyticsTracker.getInstance().trackEventInternal("client_update", "click_notification_install", null);
    }

    public static void reportClickNotificationUpgrading() {
        AnalyticsTracker.getInstance().trackEventInternal("client_update", "click_notification_upgrading", null);
    }

    public static void reportClickNotificationNotUpgrading() {
        AnalyticsTracker.getInstance().trackEventInternal("client_update", "click_notification_not_upgrading", null);
    }
}
