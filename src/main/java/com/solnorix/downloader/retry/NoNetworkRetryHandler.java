/*
 * Restarts interrupted downloads once Wi-Fi is available. startIfNeeded schedules a check when
 * Wi-Fi is already up and registers a connectivity receiver. Each broadcast to that receiver
 * replaces any pending check with one due three seconds later, so a burst of broadcasts leads to a
 * single check. The check runs on the QueryHandlerThread looper and queries stored downloads with
 * no error, no-network or timeout errors that are not in success, pause or delete state. It starts
 * each of these downloads again. stop cancels pending checks and unregisters the receiver.
 */
package com.solnorix.downloader.retry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.raizlabs.android.dbflow.sql.language.Select;
import com.solnorix.downloader.DownloadManager;
import com.solnorix.downloader.Downloads;
import com.solnorix.downloader.provider.DownloadInfo;
import com.solnorix.downloader.provider.DownloadInfo_Table;
import com.solnorix.downloader.utils.NetworkUtil;
import com.solnorix.downloader.utils.QueryHandlerThread;
import com.solnorix.utils.LogUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class NoNetworkRetryHandler implements Handler.Callback {

    private static final String TAG = "NoNetworkRetryHandler";

    private static final int MSG_RESTART_DOWNLOAD = 1000;

    private static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    private static final long DELAY_MS_TO_CHECK_NETWORK = TimeUnit.SECONDS.toMillis(3);


    private final Context mContext;
    private final Handler mHandler;
    private final Object mLock;

    private NetworkChangeReceiver mNetworkChangeReceiver;


    public NoNetworkRetryHandler(Context context) {
        mContext = context;
        mLock = new Object();
        // The handler is bound to the QueryHandlerThread looper, with this object as its callback,
        // so the database query and restarts run there instead of on the caller's thread.
        mHandler = new Handler(QueryHandlerThread.getInstance().getLooper(), this);
    }

    public void startIfNeeded() {
        if (NetworkUtil.isWifiConnected(mContext)) {
            mHandler.sendEmptyMessageDelayed(MSG_RESTART_DOWNLOAD, DELAY_MS_TO_CHECK_NETWORK);
        }
        if (mNetworkChangeReceiver == null) {
            mNetworkChangeReceiver = new NetworkChangeReceiver();
            try {
                mContext.registerReceiver(mNetworkChangeReceiver, new IntentFilter(CONNECTIVITY_CHANGE_ACTION));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        mHandler.removeMessages(MSG_RESTART_DOWNLOAD);
        if (mNetworkChangeReceiver != null) {
            try {
                mContext.unregisterReceiver(mNetworkChangeReceiver);
                // The field is cleared only after a successful unregister, which lets
                // startIfNeeded register a new receiver after stop.
                mNetworkChangeReceiver = null;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        restartDownload();
        return true;
    }

    private void restartDownload() {
        // Wi-Fi is checked again because it may have dropped during the three-second delay.
        if (!NetworkUtil.isWifiConnected(mContext)) {
            return;
        }
        synchronized (mLock) {
            final List<DownloadInfo> infoList = new Select()
                    .from(DownloadInfo.class)
                    .where(DownloadInfo_Table.errorId.in(Downloads.Error.NO.id, Downloads.Error.NO_NETWORK.id, Downloads.Error.TIMEOUT.id))
                    .and(DownloadInfo_Table.stateId.notIn(Downloads.State.SUCCESS.id, Downloads.State.PAUSE.id, Downloads.State.DELETE.id))
                    .queryList();
            if (infoList.isEmpty()) {
                return;
            }
            for (DownloadInfo info : infoList) {
                // Entries with no URI, or ones DownloadManager already reports as downloading, are
                // skipped so that no download is started twice.
                if (TextUtils.isEmpty(info.getUri()) || DownloadManager.getInstance().isDownloading(info.getUri())) {
                    continue;
                }
                // A new request is rebuilt from the stored URI, extra, tag, file path and size.
                final DownloadManager.Request request = new DownloadManager.Request();
                request.setUri(info.getUri());
                request.setExtra(info.getExtra());
                request.setTag(info.getTag());
                request.setFilePath(info.getFilePath());
                request.setSize(info.getSize());
                LogUtil.logInfo(TAG, "WiFi connected, restart: " + info.toString());
                DownloadManager.getInstance().start(request, null);
            }
        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Removing before re-posting resets the three-second delay on every broadcast.
            if (mHandler.hasMessages(MSG_RESTART_DOWNLOAD)) {
                mHandler.removeMessages(MSG_RESTART_DOWNLOAD);
            }
            mHandler.sendEmptyMessageDelayed(MSG_RESTART_DOWNLOAD, DELAY_MS_TO_CHECK_NETWORK);
        }
    }
}
