/*
 * Restarts downloads that wait for Wi-Fi once the device is on Wi-Fi. start registers a
 * connectivity receiver, and each broadcast resets a 5-second delayed message on a handler bound
 * to the shared background looper, so a burst of changes yields one check. When it fires,
 * restartAutoDownloads reads the current network type and, only on Wi-Fi, queries the downloads
 * provider for ids with a Wi-Fi auto condition. It starts each one the scheduler does not report
 * as running, without forcing and without showing progress.
 */
package com.solnorix.downloader1.retry;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import com.solnorix.asynctask.BackgroundHandlerThread;
import com.solnorix.downloader.utils.NetworkUtil;
import com.solnorix.downloader1.DownloadHelper;
import com.solnorix.downloader1.DownloadScheduler;
import com.solnorix.downloader1.Downloads;
import com.solnorix.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class WiFiAutoDownloader implements Handler.Callback {

    private static final int RETRY_MESSAGE = 1234;

    private final Context context;
    private final Handler handler;

    public WiFiAutoDownloader(Context context) {
        this.context = context;
        handler = new Handler(BackgroundHandlerThread.getInstance().getLooper(), this);
    }

    /**
     * Each call registers another receiver instance, so call it once per instance.
     */
    public void start() {
        LogUtil.logInfo("WiFiAutoDownload", "[start]");
        registerConnectivityReceiver();
    }

    private void registerConnectivityReceiver() {
        context.registerReceiver(new ConnectivityReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public boolean handleMessage(Message msg) {
        restartAutoDownloads();
        return true;
    }

    private void restartAutoDownloads() {
        int networkType = NetworkUtil.getConnectedNetworkType(context);
        // 8 is the Wi-Fi network type
        if (networkType == NetworkUtil.NetType.WIFI) {
            LogUtil.logInfo("WiFiAutoDownload", "[restartAutoDownload] wifi connected");
            // The query already skips rows whose running column is 1; the scheduler check below
            // also skips downloads it currently reports as running.
            List<Long> downloadIds = queryAutoDownloadIds();
            for (long downloadId : downloadIds) {
                if (!DownloadScheduler.getInstance().isRunning(downloadId)) {
                    DownloadHelper.DownloadOptions options = new DownloadHelper.DownloadOptions();
                    options.setForceStart(false);
                    options.setShowProgress(false);
                    LogUtil.logInfo("WiFiAutoDownload", "[restartAutoDownload]" +
                            " auto download id = " + downloadId);
                    DownloadHelper.startDownload(context, downloadId, options);
                }
            }
        }
    }

    private List<Long> queryAutoDownloadIds() {
        Cursor cursor = null;
        List<Long> downloadIds = new ArrayList<>();
        try {
            ContentResolver resolver = context.getContentResolver();
            // Selects ids whose auto_condition equals the Wi-Fi type, whose control is not DELETE,
            // whose running column is not 1 and whose state id is below the FAILED id.
            cursor = resolver.query(
                    Downloads.DownloadsConstants.CONTENT_URI,
                    new String[]{"id"},
                    "auto_condition =? AND control !=? AND running !=? AND state <? ",
                    new String[]{
                            String.valueOf(NetworkUtil.NetType.WIFI),
                            String.valueOf(Downloads.Control.DELETE.id),
                            String.valueOf(1),
                            String.valueOf(Downloads.State.FAILED.id)
                    },
                    null
            );
            while (cursor != null && cursor.moveToNext()) {
                downloadIds.add(cursor.getLong(cursor.getColumnIndex("id")));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including when the query throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return downloadIds;
    }

    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Removing the pending message before reposting makes the 5-second delay count from
            // the latest broadcast.
            if (handler.hasMessages(RETRY_MESSAGE)) {
                handler.removeMessages(RETRY_MESSAGE);
            }
            handler.sendEmptyMessageDelayed(RETRY_MESSAGE, 5 * 1000);
        }
    }
}
