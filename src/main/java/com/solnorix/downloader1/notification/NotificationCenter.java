/*
 * Builds and refreshes one status-bar notification per download from a DownloadInfo2. Callers use
 * scheduleUpdate, which posts a delayed message to a background looper; handleMessage then runs
 * updateNotification. That method shows an error toast, then either cancels the notification or
 * fills a NotificationCompat builder through createBuilder, setTitles, setProgress, setContentInfo
 * and setIntents in that order, which matters because later steps overwrite content text set by
 * earlier ones. The handler message code, the notification id and the PendingIntent request codes
 * all come from notificationId, which ties them together per download. Notification buttons send
 * "stop" and "switch" broadcasts, handled by the NotificationOperationReceiver registered in the
 * constructor.
 */
package com.solnorix.downloader1.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.solnorix.asynctask.BackgroundHandlerThread;
import com.solnorix.downloader.R;
import com.solnorix.downloader.utils.FileUtil;
import com.solnorix.downloader1.Downloads.Control;
import com.solnorix.downloader1.Downloads.State;
import com.solnorix.downloader1.info.DownloadInfo2;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.ThreadUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class NotificationCenter implements Handler.Callback {
    /**
     * Large icons keyed by download id. loadLargeIcon fills this map and cancelNotification
     * removes the entry for an id.
     */
    private final Map<Long, Bitmap> bitmapCache;
    private final Context context;
    /**
     * Bound to the shared background looper, so handleMessage and all notification building run
     * off the main thread.
     */
    private final Handler handler;
    private final NotificationManager notificationManager;

    public NotificationCenter(Context context) {
        this.context = context;
        handler = new Handler(BackgroundHandlerThread.getInstance().getLooper(), this);
        bitmapCache = new HashMap();
        // "notification" is the value of Context.NOTIFICATION_SERVICE.
        notificationManager = (NotificationManager) context.getSystemService("notification");
        initialize();
    }

    private void initialize() {
        registerReceivers();
    }

    private void registerReceivers() {
        // These actions match the Intents built by createStopIntent and createSwitchIntent.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("stop");
        filter.addAction("switch");
        context.registerReceiver(new NotificationOperationReceiver(), filter);
    }

    /**
     * Removes the cached icon, the shown notification and any queued update for this id, so a
     * queued update cannot post the notification again afterwards.
     */
    public synchronized void cancelNotification(long id) {
        LogUtil.logInfo("NotificationCenter", "[cancelNotification] " + id);
        bitmapCache.remove(id);
        final int notificationId = notificationId(id);
        notificationManager.cancel(notificationId);
        if (handler.hasMessages(notificationId)) {
            handler.removeMessages(notificationId);
        }
    }

    /**
     * Derives an int from the decimal text of the download id; for example, 5 becomes
     * "5".hashCode() = 53 and 12 becomes 1569. The same value serves as notification id, handler
     * message code and PendingIntent request code.
     */
    private int notificationId(long id) {
        return String.valueOf(id).hashCode();
    }

    /**
     * Coalesces updates: while a message for this download is pending, further calls are ignored
     * and the pending message keeps the info object from the first call. noDelay shortens the wait
     * from 500 ms to 50 ms only when no message is already pending.
     */
    public void scheduleUpdate(DownloadInfo2 info, boolean noDelay) {
        int notificationId = notificationId(info.getId());
        if (!handler.hasMessages(notificationId)) {
            Message message = handler.obtainMessage();
            message.what = notificationId;
            message.obj = info;
            // noDelay 时延迟50ms更新，否则延迟500ms
            handler.sendMessageDelayed(message, noDelay ? 50 : 500);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        Object object = msg.obj;
        if (object instanceof DownloadInfo2) {
            updateNotification((DownloadInfo2) object);
        }
        // Returning true tells the Handler the message was consumed.
        return true;
    }

    private void updateNotification(DownloadInfo2 info) {
        LogUtil.logInfo("NotificationCenter", "[updateNotification] " + info.getId());
        // The toast runs before the cancel check, so an error is still announced when the
        // notification is about to be removed.
        showErrorToast(info);
        if (cancelIfStopped(info)) {
            return;
        }
        NotificationCompat.Builder builder = createBuilder(info);
        setTitles(info, builder);
        setProgress(info, builder);
        setContentInfo(info, builder);
        setIntents(info, builder);
        Notification notification = builder.build();
        notificationManager.notify(notificationId(info.getId()), notification);
    }

    private void showErrorToast(DownloadInfo2 info) {
        // Only downloads that show progress announce errors. The toast is posted to the UI thread
        // because this method runs on the background looper.
        if (!info.isShowProgress()) {
            return;
        }

        final String errorMsg = info.getError().errorMsg;
        if (TextUtils.isEmpty(errorMsg)) {
            return;
        }

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, context.getString(R.string.download_fail_prompt_format, errorMsg), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 下载未启用通知栏进度、下载已停止或失败，则取消通知
     */
    private boolean cancelIfStopped(DownloadInfo2 info) {
        long id = info.getId();
        // Both the control requested by the intent and the current control are checked, and any
        // Control whose id is at least STOP's id counts as stopped.
        if (info.isShowProgress()
                && info.getIntentControl().id < Control.STOP.id && info.getControl().id < Control.STOP.id
                && info.getState() != State.FAILED) {
            return false;
        } else {
            // 取消通知
            cancelNotification(id);
            return true;
        }
    }

    private NotificationCompat.Builder createBuilder(DownloadInfo2 info) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        // The first update stamps the start time on the info object, so later rebuilds keep the
        // same notification time instead of the time of each refresh.
        if (info.startTime == 0) {
            info.startTime = System.currentTimeMillis();
        }

        builder.setWhen(info.startTime);
        // Only a finished download is dismissed on tap, and only a running one is ongoing, which
        // keeps the user from swiping it away.
        builder.setAutoCancel(info.getState() == State.SUCCESS);
        builder.setOngoing(info.isRunning());
        // These are cleared here because later steps set them only in some cases.
        builder.setContentInfo(null);
        builder.setContentText(null);

        return builder;
    }

    /**
     * 设置标题
     */
    private void setTitles(DownloadInfo2 info, NotificationCompat.Builder builder) {
        // A pause takes priority over the state, except in the EXCEPTION state, which is handled
        // in the switch below.
        if (info.getControl() == Control.PAUSE && info.getState() != State.EXCEPTION) {
            final String title = context.getString(R.string.download_pause_titile_format, info.getName());
            builder.setContentTitle(title);
            builder.setTicker(title);
        } else {
            switch (info.getState()) {
                case SUCCESS:
                    final String title = context.getString(R.string.download_success_titile_format, info.getName());
                    builder.setContentTitle(title);
                    builder.setTicker(title);
                    break;
                case FAILED:
                    builder.setContentTitle(context.getString(R.string.download_fail_prompt_format, info.getName()));
                    builder.setTicker(info.getError().errorMsg);
                    break;
                // EXCEPTION reuses the pause title format but shows the error message as the
                // ticker.
                case EXCEPTION:
                    builder.setContentTitle(context.getString(R.string.download_pause_titile_format, info.getName()));
                    builder.setTicker(info.getError().errorMsg);
                    break;
                default:
                    final String title2 = context.getString(R.string.download_running_titile_format, info.getName());
                    builder.setContentTitle(title2);
                    builder.setTicker(title2);
                    break;
            }
        }

        builder.setSmallIcon(info.isRunning() ? android.R.drawable.stat_sys_download : android.R.drawable.stat_sys_download_done);
        builder.setLargeIcon(loadLargeIcon(info));
    }

    private Bitmap loadLargeIcon(DownloadInfo2 info) {
        // Reloads when nothing is cached or the cached bitmap has been recycled. A name that
        // resolves to no drawable (id 0) yields null and is not cached, so the lookup repeats on
        // every update. Only drawables that are BitmapDrawable are cached.
        Bitmap bitmap = bitmapCache.get(info.getId());
        if (bitmap == null || bitmap.isRecycled()) {
            final String packageName = context.getPackageName();
            final String iconResName = info.getIconResName();
            int iconResID = 0;
            if (!TextUtils.isEmpty(iconResName)) {
                iconResID = context.getResources().getIdentifier(iconResName, "drawable", packageName);
            }
            if (iconResID == 0) {
                bitmap = null;
            } else {
                final Drawable drawable = context.getResources().getDrawable(iconResID);
                if (drawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable)drawable).getBitmap();
                    bitmapCache.put(info.getId(), bitmap);
                }
            }
        }
        return bitmap;
    }

    /**
     * 设置进度
     */
    private void setProgress(DownloadInfo2 info, NotificationCompat.Builder builder) {
        final long length = info.getLength();
        final long current = info.getProgress();

        // A finished download has its progress bar removed. Otherwise the bar and percent text are
        // set only for a known length: for example, 3,500,000 of 10,000,000 bytes gives 35 and
        // "35%". A length of 0 or less leaves no bar and no text.
        if (info.getState() == State.SUCCESS) {
            builder.setProgress(0, 0, false);
        } else {
            if (length > 0) {
                builder.setProgress(100, (int)(current * 100.0f / length), false);
                builder.setContentText((int)(current * 100.0f / length) + "%");
            }
        }
    }

    /**
     * 设置文件大小
     */
    private void setContentInfo(DownloadInfo2 info, NotificationCompat.Builder builder) {
        final long length = info.getLength();
        String contentInfo;
        // Prefers the download's description. Otherwise it shows the total size, for example
        // 1,572,864 bytes as "1.50 MB", or nothing when the length is unknown.
        if ((contentInfo = info.getDescription()) == null || TextUtils.isEmpty(contentInfo)) {
            if (length > 0) {
                contentInfo = formatSize(length);
            } else {
                contentInfo = null;
            }
        }
        builder.setContentInfo(contentInfo);
        // Runs after setProgress, so for a paused download this text replaces the percentage.
        if (info.getControl() == Control.PAUSE) {
            builder.setContentText(context.getString(R.string.download_click_to_continue));
        }
    }

    private void setIntents(DownloadInfo2 info, NotificationCompat.Builder builder) {
        final long length = info.getLength();
        final long progress = info.getProgress();
        final long id = info.getId();
        // Below Jelly Bean, or for a finished download, no expanded style and no action buttons
        // are added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && info.getState() != State.SUCCESS) {
            final NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            if (length > 0) {
                style.bigText((int)(progress * 100.0f / length) + "%");
            }
            builder.setStyle(style);

            final boolean isPaused = info.getControl() == Control.PAUSE;
            // The first button pauses or resumes through the same switch broadcast; only its icon
            // and label follow the current pause state.
            builder.addAction(
                    isPaused ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause,
                    isPaused ? context.getString(R.string.download_operation_continue) : context.getString(R.string.download_operation_pause),
                    createSwitchIntent(id));

            builder.addAction(
                    android.R.drawable.ic_menu_close_clear_cancel,
                    context.getString(R.string.download_operation_stop),
                    createStopIntent(id));
        }
        // Tapping opens the file with a viewer for its MIME type. With no MIME type there is no
        // tap action, only the text.
        if (info.getState() == State.SUCCESS) {
            //设置下载成功后，点击打开文件
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            File installFile = new File(info.getFilePath());
            String mimeType = FileUtil.getMimeType(installFile);
            builder.setContentText(getOpenActionText(mimeType));
            if (!TextUtils.isEmpty(mimeType)) {
                installIntent.setDataAndType(Uri.fromFile(installFile), FileUtil.getMimeType(installFile));
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                builder.setContentIntent(PendingIntent.getActivity(context, 0, installIntent, 0));
            }
        } else if (info.getControl() == Control.PAUSE) {
            // Tapping the body of a paused download resumes it through the same switch broadcast
            // as the button.
            builder.setContentIntent(createSwitchIntent(id));
        } else {
            builder.setContentIntent(createDummyIntent());
        }
    }

    /**
     * Tap target while a download is neither finished nor paused: a broadcast limited to this
     * package, with request code 0 shared by all downloads.
     */
    private PendingIntent createDummyIntent() {
        Intent intent = new Intent();
        intent.setAction("com.solnorix.downloader1.notification.action.dummy");
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    /**
     * The switch and stop PendingIntents share the per-download request code but differ in action,
     * so the system keeps them apart. FLAG_UPDATE_CURRENT refreshes the id extra on an existing
     * one.
     */
    private PendingIntent createSwitchIntent(long id) {
        Intent intent = new Intent("switch");
        intent.putExtra("id", id);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, notificationId(id), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createStopIntent(long id) {
        Intent intent = new Intent("stop");
        intent.putExtra("id", id);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, notificationId(id), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Uses binary units: 1536 gives "1.50 KB", and 512 gives "512 B".
     */
    private String formatSize(long size) {
        if (size >= 1048576) {
            return String.format("%.2f MB", size * 1.0f / 1024 / 1024);
        } else if (size >= 1024) {
            return String.format("%.2f KB", size * 1.0f / 1024);
        } else {
            return String.format("%d B", size);
        }
    }

    /**
     * apk文件提示点击安装，其他文件使用默认文案
     */
    private String getOpenActionText(String mimeType) {
        // Any MIME type other than the APK type, including null, gets the default text.
        if (!"application/vnd.android.package-archive".equals(mimeType)) {
            return context.getString(R.string.download_success_operation_no);
        }
        return context.getString(R.string.download_success_operation_click_to_install);
    }
}
