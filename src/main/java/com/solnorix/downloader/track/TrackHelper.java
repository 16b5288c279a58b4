/*
 * Turns a DownloadInfo into analytics events for each stage of a download (create, start, pause,
 * success, fail) and passes them to the tracker held by DownloadConfig. Every public method builds
 * a fresh map, fills it through the shared append helpers in a fixed order, then sends it under
 * one event id with a stage label. The site value comes from the configured delegate, then the URI
 * host, then "N/A", and failure events also use it as a suffix on their error keys. Progress and
 * size/cost values are rounded into coarse steps and are left out when the size is below 1.
 */
package com.solnorix.downloader.track;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.solnorix.downloader.DownloadConfig;
import com.solnorix.downloader.DownloadDelegate;
import com.solnorix.downloader.Downloads;
import com.solnorix.downloader.provider.DownloadInfo;

import java.util.HashMap;
import java.util.Map;

public class TrackHelper {

    /**
     * Single event id shared by all lifecycle events; only the label tells them apart.
     */
    private static final class EventId {

        public static final String EVENT_ID = "download_module";
    }

    private static final class Label {

        public static final String CREATE = "create";
        public static final String START = "start";
        public static final String PAUSE = "pause";
        public static final String SUCCESS = "success";
        public static final String FAIL = "fail";
    }

    private static final class Key {

        public static final String URL = "url";
        public static final String SITE = "site";
        public static final String NEW_TASK = "new_task";
        public static final String PROGRESS = "progress";
        public static final String SIZE_COST = "size_cost";
        public static final String ERROR_ID = "error_id";
        public static final String ERROR_MESSAGE = "error_msg";
        public static final String SIZE_AVAILABLE_SPACE = "size_available_space";
    }

    public static void trackDownloadCreate(DownloadInfo downloadInfo) {
        Map<String, Object> data = new HashMap<>();
        appendSourceInfo(downloadInfo, data);
        appendProgress(downloadInfo, data);
        appendSizeCost(downloadInfo, data);
        // Stored as the text "true" or "false" rather than a boolean, like every other value put
        // in the map.
        data.put(Key.NEW_TASK, String.valueOf(downloadInfo.isNewTask()));
        track(EventId.EVENT_ID, Label.CREATE, data);
    }

    private static void appendSourceInfo(DownloadInfo downloadInfo, Map<String, Object> data) {
        data.put(Key.SITE, getSite(downloadInfo));
    }

    /**
     * Resolution order is the delegate's answer, then the host parsed from the download URI, then
     * "N/A"; an empty string counts as missing at each step, so the result is never null or empty.
     */
    private static String getSite(DownloadInfo downloadInfo) {
        String site = null;
        DownloadDelegate downloadDelegate = DownloadConfig.getInstance().getDownloadDelegate();
        if (downloadDelegate != null) {
            site = downloadDelegate.getSite(downloadInfo);
        }
        if (TextUtils.isEmpty(site)) {
            // Any Throwable from parsing the URI is printed and swallowed, so a bad URI falls
            // through to "N/A" instead of propagating.
            try {
                site = Uri.parse(downloadInfo.getUri()).getHost();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return TextUtils.isEmpty(site) ? "N/A" : site;
    }

    private static void appendProgress(DownloadInfo downloadInfo, Map<String, Object> data) {
        // Sizes below 1 are skipped so no percentage is computed against a zero or negative total;
        // the progress key is then simply absent.
        if (downloadInfo.getSize() < 1) {
            return;
        }
        // Rounds the percentage to the nearest multiple of 10: progress 450 of size 1000 gives 45,
        // divided by 10 is 4.5, Math.round gives 5, times 10 gives 50.
        int progress = Math.round(downloadInfo.getProgress() * 100f / downloadInfo.getSize() / 10f) * 10;
        String formattedProgress = String.valueOf(progress);
        data.put(Key.PROGRESS, formattedProgress);
    }

    private static void appendSizeCost(DownloadInfo downloadInfo, Map<String, Object> data) {
        if (downloadInfo.getSize() < 1) {
            return;
        }
        // Size becomes whole megabytes and cost is divided by 1000, then rounded to the nearest
        // multiple of 15: a size of 5,500,000 gives 5.24, rounded to 5; a cost of 40,000 gives 40,
        // then 2.67, rounded to 3, times 15 is 45, so the value is "5_45".
        int size = Math.round(downloadInfo.getSize() * 1f / 1024 / 1024);
        int cost = Math.round(downloadInfo.getCostTime() / 1000 / 15f) * 15;
        String formattedSizeCost = size + "_" + cost;
        data.put(Key.SIZE_COST, formattedSizeCost);
    }

    public static void trackDownloadStart(DownloadInfo downloadInfo) {
        Map<String, Object> data = new HashMap<>();
        appendSourceInfo(downloadInfo, data);
        appendProgress(downloadInfo, data);
        appendSizeCost(downloadInfo, data);
        track(EventId.EVENT_ID, Label.START, data);
    }

    public static void trackDownloadPause(DownloadInfo downloadInfo) {
        Map<String, Object> data = new HashMap<>();
        appendSourceInfo(downloadInfo, data);
        appendProgress(downloadInfo, data);
        appendSizeCost(downloadInfo, data);
        track(EventId.EVENT_ID, Label.PAUSE, data);
    }

    public static void trackDownloadSuccess(DownloadInfo downloadInfo) {
        Map<String, Object> data = new HashMap<>();
        appendSourceInfo(downloadInfo, data);
        appendSizeCost(downloadInfo, data);
        track(EventId.EVENT_ID, Label.SUCCESS, data);
    }

    public static void trackDownloadFail(Context context, DownloadInfo downloadInfo) {
        Map<String, Object> data = new HashMap<>();
        appendSourceInfo(downloadInfo, data);
        appendProgress(downloadInfo, data);
        appendSizeCost(downloadInfo, data);
        appendError(context, downloadInfo, data);
        track(EventId.EVENT_ID, Label.FAIL, data);
    }

    /**
     * Every key written here except ERROR_ID ends in "_" plus the site, so different sites land in
     * separate keys; the exception key uses the throwable's simple class name, so each exception
     * type gets its own key.
     */
    private static void appendError(Context context, DownloadInfo downloadInfo, Map<String, Object> data) {
        String site = getSite(downloadInfo);
        String errorId = downloadInfo.getError() + "_" + site;
        data.put(Key.ERROR_ID, errorId);
        Throwable throwable = downloadInfo.getThrowable();
        if (throwable != null) {
            String exceptionName = throwable.getClass().getSimpleName();
            String errorMsg = TextUtils.isEmpty(throwable.getMessage()) ? "N/A" : throwable.getMessage();
            data.put(exceptionName + "_" + site, errorMsg);
        }
        if (!TextUtils.isEmpty(downloadInfo.getErrorMsg())) {
            String errorMsg = downloadInfo.getErrorMsg();
            data.put(Key.ERROR_MESSAGE + "_" + site, errorMsg);
        }
        // For a storage shortage the value records the download size and the free external storage
        // as human-readable sizes joined by "_"; this formatting is why the fail event needs a
        // Context.
        if (downloadInfo.getError() == Downloads.Error.NO_AVAILABLE_STORAGE) {
            String spaceInfo = Formatter.formatFileSize(context, downloadInfo.getSize()) +
                    "_" +
                    Formatter.formatFileSize(context, getAvailableExternalStorageSpaceInByte());
            data.put(Key.SIZE_AVAILABLE_SPACE + "_" + site, spaceInfo);
        }
    }

    private static long getAvailableExternalStorageSpaceInByte() {
        long availableSpace;
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // From API 18 the long getters are used; on older releases the int results are widened
        // before multiplying so large volumes do not overflow int.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            availableSpace = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        } else {
            availableSpace = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
        }
        return availableSpace;
    }

    private static void track(String eventId, String label, Map<String, Object> data) {
        DownloadConfig.getInstance().getTracker().track(eventId, label, data);
    }
}
