/*
 * Turns download records and failures into analytics events and crash reports. Lifecycle reports
 * funnel through reportDownload, which builds an action string from the record's state, control
 * and ids plus a map of details, then hands both to sendEvent. sendEvent escapes every string and
 * picks a "_force" or "_auto" category before calling AnalyticsTracker. Mismatch and exception
 * reports instead wrap their details in a throwable whose stack begins with synthetic frames, and
 * pass it to CrashReporter.
 */
package com.solnorix.downloader1.report;

import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import com.solnorix.crash.CrashReporter;
import com.solnorix.downloader1.AppContextHolder;
import com.solnorix.downloader1.Downloads;
import com.solnorix.downloader1.Downloads.Control;
import com.solnorix.downloader1.Downloads.Error;
import com.solnorix.downloader1.Downloads.State;
import com.solnorix.downloader1.Downloads.Step;
import com.solnorix.downloader1.info.DownloadInfo2;
import com.solnorix.stats.impl.AnalyticsTracker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DownloadReporter {
    public static void reportCreate(DownloadInfo2 downloadInfo) {
        sendEvent(downloadInfo.isForceStart(), "create", null);
    }

    /**
     * A null infoMap sends the event with no extras. Keys are escaped like values, so keys that
     * escape alike, such as "a b" and "a_b", or null and "", collapse into one entry and the later
     * one overwrites the earlier.
     */
    private static void sendEvent(boolean isForceStart, String eventAction, HashMap<String, String> infoMap) {
        eventAction = escapeValue(eventAction);
        HashMap<String, Object> extendsMap = null;
        if (infoMap != null) {
            extendsMap = new HashMap<String, Object>(infoMap.size());
            Iterator<Map.Entry<String, String>> iterator = infoMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                extendsMap.put(escapeValue(entry.getKey()), escapeValue(entry.getValue()));
            }
        }
        String eventCategory = "download_module" + (isForceStart ? "_force" : "_auto");
        AnalyticsTracker.getInstance().trackEventInternal(eventCategory, eventAction, extendsMap);
    }

    /**
     * Null or empty becomes "N/A", and every space becomes an underscore, e.g. "disk full" gives
     * "disk_full".
     */
    private static String escapeValue(String value) {
        if (TextUtils.isEmpty(value)) {
            value = "N/A";
        } else {
            value = value.replaceAll(" ", "_");
        }
        return value;
    }

    public static void reportSuccessVerify(DownloadInfo2 downloadInfo) {
        HashMap<String, String> keyValue = new HashMap<String, String>();
        keyValue.put("fileFrom", downloadInfo.getFileFrom().name());
        sendEvent(downloadInfo.isForceStart(), "success_verify", keyValue);
    }

    public static void reportPaused(DownloadInfo2 downloadInfo) {
        // The event depends on markReported(): when it returns false, no event is sent.
        // reportStopped uses the same gate.
        if (!downloadInfo.markReported()) {
            return;
        }
        reportDownload(false, downloadInfo, false);
    }

    public static void reportStopped(DownloadInfo2 downloadInfo) {
        if (!downloadInfo.markReported()) {
            return;
        }
        reportDownload(false, downloadInfo, false);
    }

    /**
     * Unlike pause and stop, this path does not check markReported(), and the action gets the
     * "retry_" prefix.
     */
    public static void reportForceStart(DownloadInfo2 downloadInfo) {
        reportDownload(true, downloadInfo, false);
    }

    /**
     * Reports, with the "killed_" prefix, each record whose reported column is 0, unless it fails
     * to load, is still running, or markReported() refuses it. Any throwable ends the scan early
     * and is printed, and the cursor is still closed in finally.
     */
    public static void reportUnreported() {
        ContentResolver resolver = AppContextHolder.getContext().getContentResolver();
        Cursor cursor = null;
        try {
            String[] projection = null;
            String selection = "reported=?";
            String[] selectionArgs = {String.valueOf(0)};
            String sortOrder = null;
            // 查找需要上报的记录
            cursor = resolver.query(Downloads.DownloadsConstants.CONTENT_URI,
                    projection, selection, selectionArgs, sortOrder);
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                DownloadInfo2 downloadInfo = new DownloadInfo2();
                if (downloadInfo.fromCursor(cursor) && !downloadInfo.isRunning()) {
                    if (downloadInfo.markReported()) {
                        reportDownload(false, downloadInfo, true);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static void reportDownload(boolean isForceRetry, DownloadInfo2 downloadInfo, boolean killed) {
        try {
            // Example: killed=false, isForceRetry=true and state FAILED give "retry_fail_"
            // followed by the state, step, task and error ids joined by underscores. A success
            // gives "success_" plus the file-source name with no id suffix. Any exception while
            // building or sending is printed, not passed to the caller.
            String reportedPrefix = killed ? "killed_" : "";
            String action = reportedPrefix + (isForceRetry ? "retry_" : "");
            State state = downloadInfo.getState();
            Control control = downloadInfo.getControl();
            boolean success = state == State.SUCCESS;
            if (success) {
                // success
                action += "success_" + downloadInfo.getFileFrom().name();
            } else if (state == State.FAILED) {
                // fail
                action += "fail";
            } else if (control == Control.PAUSE && downloadInfo.getThrowable() != null) {
                // network exception
                action += "exception";
            } else {
                // pause or stop
                action += control.name();
            }
            if (!success) {
                // fail
                action += "_" + state.id;
                action += "_" + downloadInfo.getStep().id;
                action += "_" + downloadInfo.getTask().id;
                action += "_" + downloadInfo.getError().id;
            }
            HashMap<String, String> keyValue = new HashMap<String, String>();
            keyValue.put("name", downloadInfo.getName());
            Throwable throwable = downloadInfo.getThrowable();
            if (throwable != null) {
                // The key is the throwable's simple class name, so the key set of the event varies
                // with the error type.
                keyValue.put(throwable.getClass().getSimpleName(), throwable.getMessage());
            }
            keyValue.put("errorMsg", downloadInfo.getErrorMsg());
            // Percent complete, rounded up: progress 1 of length 3 gives 33.33 and then 34; a zero
            // length yields -1 instead of dividing by zero.
            if (!success) {
                // fail
                int progress = downloadInfo.getLength() == 0 ? -1
                        : (int) Math.ceil(100.0F * downloadInfo.getProgress() / downloadInfo.getLength());
                keyValue.put("progress", String.valueOf(progress));
            }
            // 长度-耗时=0.3,10109.2599
            float sizeInMb = Math.max(Math.round((float) downloadInfo.getLength() / 1024 / 1024), 0.3f);
            // sizeInMb is a whole number of megabytes, because Math.round on a float returns an
            // int, with a floor of 0.3: 0.4 MB reports 0.3 and 2.6 MB reports 3.0. costTime10s
            // divides by 10,000, rounds and multiplies by ten: 14,999 gives 10 and 15,000 gives
            // 20.
            long costTime10s = Math.round((float) downloadInfo.getCostTime() / (10 * 1000)) * 10;

            keyValue.put("length-cost", String.valueOf(sizeInMb) + "-" + String.valueOf(costTime10s));
            String networkStart = downloadInfo.getNetworkStart();
            keyValue.put("networkStart", TextUtils.isEmpty(networkStart) ? "N/A" : networkStart);

            // Seven counters joined by dashes in the order the key spells out, e.g.
            // "1-0-2-0-0-1-1".
            String counts = downloadInfo.getCreateCount() + "-" + downloadInfo.getPauseCount() + "-" + downloadInfo.getExceptionCount() + "-" + downloadInfo.getStopCount() + "-"
                    + downloadInfo.getFailCount() + "-" + downloadInfo.getRetryCount() + "-" + downloadInfo.getSuccessCount();
            keyValue.put("create-pause-exception-stop-fail-retry-success", counts);

            sendEvent(downloadInfo.isForceStart(), action, keyValue);

            // An EXCEPTION error with no stored throwable sends a second event,
            // invalid_download_info, after the main one.
            if (downloadInfo.getError() == Error.EXCEPTION) {
                if (downloadInfo.getThrowable() == null) {
                    reportInvalid(downloadInfo.isForceStart());
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    private static void reportInvalid(boolean isForceStart) {
        sendEvent(isForceStart, "invalid_download_info", null);
    }

    public static void reportException(DownloadInfo2 downloadInfo) {
        if (downloadInfo == null || downloadInfo.getError() == Error.NO) {
            return;
        }
        // 1. FakeRuntimeException
        Throwable throwable = downloadInfo.getThrowable();
        // With no stored throwable, a new RuntimeException is used, and its stack starts in this
        // method.
        if (throwable == null) {
            throwable = new RuntimeException();
        }

        // 2. fake stack
        StackTraceElement[] stackTraces = throwable.getStackTrace();
        // add fake stack
        int length = stackTraces == null ? 0 : stackTraces.length;
        // Two synthetic frames go above the original stack. Frame 0 carries the url, a file name
        // of "Download" plus the exception's simple name, and a line number hashed from real url,
        // message, status and that name, so identical failures share it. Frame 1 carries the
        // state-step-task-error string.
        StackTraceElement[] fakeStack = new StackTraceElement[length + 2];
        try {
            String statu = downloadInfo.getState().name() + "-" + downloadInfo.getStep().name() + "-"
                    + downloadInfo.getTask().name() + "-" + downloadInfo.getError();
            String className = "Download" + throwable.getClass().getSimpleName();
            int hashCode = (downloadInfo.getRealUrl() + throwable.getMessage() + statu + className).hashCode();

            String url = downloadInfo.getRealUrl();
            // Falls back to the requested url and then to "N/A", because StackTraceElement throws
            // on a null declaring class.
            if (TextUtils.isEmpty(url)) {
                url = downloadInfo.getUrl();
                if (TextUtils.isEmpty(url)) {
                    url = "N/A";
                }
            }
            fakeStack[0] = new StackTraceElement(
                    url,
                    "realUrl",
                    className,
                    hashCode);
            fakeStack[1] = new StackTraceElement(
                    statu,
                    "statusMessage",
                    null,
                    0);
            // copy the old
            for (int i = 0; i < length; i++) {
                fakeStack[i + 2] = stackTraces[i];
            }
            // This replaces the stack of the throwable held by the record itself, so a second call
            // for the same record adds two more frames above the first pair.
            throwable.setStackTrace(fakeStack);

            CrashReporter.report(throwable);
        } catch (Throwable th) {
            th.printStackTrace();
            CrashReporter.report(th);
        }
    }

    /**
     * Record-store failures always land in the "_auto" category, since isForceStart is passed as
     * false.
     */
    public static void reportRecordFail(String message) {
        HashMap<String, String> infoMap = new HashMap<String, String>();
        infoMap.put("errorMsg", message);
        sendEvent(false, "record_fail", infoMap);
    }

    /**
     * Does nothing for a null step or an empty url or real url. The line number hashes url, real
     * url and step, so repeats of the same mismatch match.
     */
    public static void reportLengthMismatch(Step step, String url, long wanted, String realUrl, long got) {
        if (step == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(realUrl)) {
            return;
        }
        RuntimeException throwable = new RuntimeException(
                step.name() + ", WANTED " + wanted + "，GOT " + got);
        // The reported stack holds only these two frames, the real url labelled GOT above the
        // requested url labelled WANTED, with no frame from the calling code.
        StackTraceElement[] stackTraces = new StackTraceElement[2];
        try {
            stackTraces[0] = new StackTraceElement(realUrl, "GOT",
                    "FileLengthNotMatch",
                    (url + realUrl + step.name()).hashCode());
            stackTraces[1] = new StackTraceElement(url, "WANTED", "", 0);
            throwable.setStackTrace(stackTraces);

            CrashReporter.report(throwable);
        } catch (Throwable th) {
            th.printStackTrace();
            CrashReporter.report(th);
        }
    }

    public static void reportMd5Mismatch(String url, String wantedMd5,
                                         String realUrl, String gotMd5) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(realUrl)) {
            return;
        }
        // Empty digests are swapped for fixed labels, so the message and the hash are never built
        // from null.
        if (TextUtils.isEmpty(wantedMd5)) {
            wantedMd5 = "wantedMD5";
        }
        if (TextUtils.isEmpty(gotMd5)) {
            gotMd5 = "gotMD5";
        }
        RuntimeException throwable = new RuntimeException(
                "WANTED " + wantedMd5 + "，GOT " + gotMd5);
        StackTraceElement[] stackTraces = new StackTraceElement[2];
        try {
            // The line number hashes only the two digests, so the same wanted/got pair from
            // different urls yields the same number.
            stackTraces[0] = new StackTraceElement(realUrl, "GOT",
                    "FileMd5NotMatch",
                    (wantedMd5 + gotMd5).hashCode());
            stackTraces[1] = new StackTraceElement(url, "WANTED", "", 0);
            throwable.setStackTrace(stackTraces);

            CrashReporter.report(throwable);
        } catch (Throwable th) {
            th.printStackTrace();
            CrashReporter.report(th);
        }
    }
}
