/*
 * Mirrors the download progress of one update in a status bar notification. It works as an
 * UpdateCallback whose callbacks mostly build a fresh notification and post it under the id
 * updateInfo.hashCode(). setUpdateInfo must be called before any callback, notification click or
 * cancelAndUnregister, because they read the updateInfo field rather than the requestInfo
 * argument. Tapping the notification sends a broadcast tagged with clickToken to the receiver from
 * registerReceiver, which installs a verified APK or restarts the update. Per-update NotifyState
 * keeps the notification time steady and throttles progress, while the cancelled flag and the
 * silent setting decide what gets posted.
 */
package com.solnorix.clientupdate2.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.solnorix.asynctask.AsyncTaskUtils;
import com.solnorix.clientupdate.bean.UpdateInfo;
import com.solnorix.clientupdate.res.Strings;
import com.solnorix.clientupdate2.UpdateManager;
import com.solnorix.clientupdate2.analytics.UpdateTracker;
import com.solnorix.clientupdate2.update.UpdateCallback;
import com.solnorix.downloader.provider.DownloadInfo;
import com.solnorix.utils.android.IntentUtils;
import com.solnorix.utils.encrypt.Md5Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Show download notification to status bar
 */
public class DownloadNotifier implements UpdateCallback {

    /**
     * the minimum interval of notification update, in milliseconds.
     */
    private static final long UPDATE_INTERVAL = 500;
    /**
     * Keyed by updateInfo.hashCode(), the same value used as the notification id and as the
     * PendingIntent request code.
     */
    private final Map<Integer, NotifyState> stateByInfo;
    private final Context context;
    private UpdateInfo updateInfo;
    private final NotificationManager notificationManager;
    /**
     * Set by cancelAndUnregister; once true, no further notification is posted, though onDelete
     * can still cancel one.
     */
    private boolean cancelled;
    private final String appKey;
    private BroadcastReceiver receiver;
    /**
     * Random per notifier, so the receiver ignores broadcasts that came from another notifier's
     * notifications.
     */
    private final String clickToken = UUID.randomUUID().toString();

    public DownloadNotifier(Context context, String appKey) {
        this.context = context;
        stateByInfo = new HashMap<Integer, NotifyState>();
        notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        this.appKey = appKey;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    public void registerReceiver() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The token check ignores the same action sent for any other notifier
                    // instance.
                    if (intent == null || !clickToken.equals(intent.getStringExtra("click_token"))) {
                        return;
                    }
                    // The work moves off the receiver callback because hashing the APK file can be
                    // slow.
                    AsyncTaskUtils.executeRunnableAsync(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(
                                    updateInfo.getApkFilePath())) {
                                File file =
                                        new File(updateInfo.getApkFilePath());
                                // The file counts as ready only if it exists, its length equals
                                // getPackageSize() and its MD5 matches getMd5() ignoring case. The
                                // MD5 check comes last, so the whole file is read only when the
                                // cheaper checks pass.
                                if (file.exists() && file.length() ==
                                        updateInfo.getPackageSize() &&
                                        updateInfo.getMd5()
                                                .equalsIgnoreCase(
                                                        Md5Utils.fileMd5(
                                                                updateInfo
                                                                        .getApkFilePath()))) {
                                    notificationManager.cancel(
                                            updateInfo.hashCode());
                                    IntentUtils.installApk(DownloadNotifier.this.context, new File(
                                            updateInfo.getApkFilePath()));
                                    UpdateTracker.reportClickNotificationInstall();
                                    return;
                                }
                            }
                            // isUpgrading only chooses which click event is reported; both cases
                            // restart the update with doUpdate(appKey, false).
                            if (updateInfo.isUpgrading) {
                                UpdateTracker
                                        .reportClickNotificationUpgrading();
                            } else {
                                UpdateTracker
                                        .reportClickNotificationNotUpgrading();
                            }
                            UpdateManager
                                    .getInstance()
                                    .doUpdate(appKey, false);
                        }
                    });
                }
            };
            context.registerReceiver(receiver, new IntentFilter(
                    "com.solnorix.clientupdate2.action.CLICK_VIDEO_DOWNLOAD_NOTIFICATION"));
        }
    }

    public void cancelAndUnregister() {
        // Setting cancelled first means a callback arriving after this call cannot post the
        // notification again.
        cancelled = true;
        notificationManager.cancel(updateInfo.hashCode());
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * The state's createdTime is used as the notification time, so it stays the same across the
     * many rebuilds during one download. The content intent is a broadcast limited to this package
     * and carrying clickToken. FLAG_UPDATE_CURRENT with the same request code replaces the extras
     * of an existing PendingIntent instead of creating another.
     */
    private NotificationCompat.Builder createNotificationBuilder() {
        UpdateInfo updateInfo = this.updateInfo;
        final NotifyState state = getOrCreateState(updateInfo);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setWhen(state.createdTime);
        builder.setContentTitle(context.getString(Strings.update_apk_downloading));
        Intent intent = new Intent();
        intent.setAction("com.solnorix.clientupdate2.action.CLICK_VIDEO_DOWNLOAD_NOTIFICATION");
        intent.setPackage(context.getPackageName());
        intent.putExtra("click_token", clickToken);
        builder.setContentIntent(PendingIntent.getBroadcast(context, updateInfo.hashCode(), intent,
                                                            PendingIntent.FLAG_UPDATE_CURRENT));
        return builder;
    }

    /**
     * The state is created once per update hash and kept for the notifier's lifetime, so
     * createdTime is the time the first notification was built for that update.
     */
    private NotifyState getOrCreateState(UpdateInfo updateInfo) {
        NotifyState state = stateByInfo.get(updateInfo.hashCode());
        if (state == null) {
            state = new NotifyState();
            state.createdTime = System.currentTimeMillis();
            stateByInfo.put(updateInfo.hashCode(), state);
        }
        return state;
    }

    /**
     * Update the notification in status bar.
     */
    private void postNotification(Notification notification) {
        postNotificationIfAllowed(notification, false);
    }

    /**
     * Update the notification in status bar.
     */
    private void postNotificationIfAllowed(Notification notification, boolean silentAllowed) {
        // Posting needs a notification, no cancellation and, for silent updates, explicit
        // permission; only onComplete passes true, so a silent download shows just its completion.
        if (notification != null && !cancelled && (!updateInfo.silent || silentAllowed)) {
            notificationManager.notify(updateInfo.hashCode(), notification);
        }
    }

    @Override
    public void onStart(UpdateInfo requestInfo, DownloadInfo downloadInfo) {
        NotificationCompat.Builder builder = createNotificationBuilder();
        builder.setSmallIcon(android.R.drawable.stat_sys_download);
        builder.setProgress(0, 0, false);
        builder.setContentText(context.getString(Strings.parsing_download_url));
        builder.setTicker(context.getString(Strings.update_apk_downloading));
        postNotification(builder.build());
    }

    @Override
    public void onPause(UpdateInfo requestInfo, DownloadInfo downloadInfo) {
        NotificationCompat.Builder builder = createNotificationBuilder();
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        builder.setProgress(0, 0, false);
        builder.setContentText(context.getString(Strings.click_to_continue));
        postNotification(builder.build());
    }

    @Override
    public void onProgress(UpdateInfo requestInfo, long downloaded, long length,
                           DownloadInfo downloadInfo) {
        // Uses get rather than getOrCreateState, so a state must already exist from an earlier
        // callback such as onStart. lastUpdateTime starts at 0, so the first progress call passes,
        // and later calls within 500 ms are dropped.
        NotifyState state = stateByInfo.get(this.updateInfo.hashCode());
        if (SystemClock.elapsedRealtime() - state.lastUpdateTime < UPDATE_INTERVAL) {
            return;
        }
        state.lastUpdateTime = SystemClock.elapsedRealtime();

        NotificationCompat.Builder builder = createNotificationBuilder();
        builder.setSmallIcon(android.R.drawable.stat_sys_download);
        // Example: 2,500,000 of 10,000,000 bytes gives 25.0, so the bar sits at 25 of 100 and the
        // text reads "25.00%".
        float percent = 100f * downloaded / length;
        builder.setProgress(100, (int) percent, false);
        builder.setContentText(String.format(Locale.ENGLISH,
                                             "%.2f%%",
                                             percent));
        builder.setContentInfo(
                Formatter.formatFileSize(context, downloaded) + "/" + Formatter.formatFileSize(context, length));
        postNotification(builder.build());
    }

    @Override
    public void onCombineStart(UpdateInfo requestInfo, DownloadInfo downloadInfo) {
        NotificationCompat.Builder builder = createNotificationBuilder();
        builder.setSmallIcon(android.R.drawable.stat_sys_download);
        builder.setTicker(context.getString(Strings.combining_file));
        // Indeterminate mode, since combining the file reports no progress of its own.
        builder.setProgress(100, 100, true);
        builder.setContentText(context.getString(Strings.combining_file));
        builder.setContentInfo(null);
        postNotification(builder.build());
    }

    @Override
    public void onCombineSuccess(UpdateInfo requestInfo, DownloadInfo downloadInfo) {
        // do nothing.
    }

    @Override
    public void onCombineFail(UpdateInfo requestInfo, DownloadInfo downloadInfo) {
        NotificationCompat.Builder builder = createNotificationBuilder();
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        builder.setContentInfo(context.getString(Strings.click_to_retry));
        builder.setContentText(context.getString(Strings.combine_file_error));
        builder.setTicker(context.getString(Strings.combine_file_error));
        postNotification(builder.build());
    }

    @Override
    public void onComplete(UpdateInfo requestInfo, DownloadInfo downloadInfo) {
        NotificationCompat.Builder builder = createNotificationBuilder();
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        builder.setTicker(context.getString(Strings.update_apk_downloaded));
        builder.setContentText(context.getString(Strings.click_to_install));
        builder.setContentInfo(Formatter.formatFileSize(context, updateInfo.getPackageSize()));
        Notification notification = builder.build();
        // Auto-cancel removes the notification when the user taps it to install.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        postNotificationIfAllowed(notification, true);
    }

    @Override
    public void onDelete(UpdateInfo requestInfo, DownloadInfo downloadInfo) {
        // Removes the notification even when cancelled is set.
        notificationManager.cancel(this.updateInfo.hashCode());
    }

    @Override
    public void onFail(UpdateInfo requestInfo, String reason, Throwable throwable,
                       DownloadInfo downloadInfo) {
        NotificationCompat.Builder builder = createNotificationBuilder();
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        builder.setContentInfo(context.getString(Strings.click_to_retry));
        builder.setContentText(reason);
        builder.setTicker(context.getString(Strings.update_apk_download_fail));
        postNotification(builder.build());
    }

    /**
     * createdTime holds wall-clock time for setWhen, while lastUpdateTime holds elapsedRealtime
     * for throttling, so the two are never compared with each other.
     */
    private static final class NotifyState {

        public long createdTime;
        public long lastUpdateTime;
    }
}
