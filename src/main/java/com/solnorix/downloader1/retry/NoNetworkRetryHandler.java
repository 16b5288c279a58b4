/*
 * Parks downloads that failed with a no-network error and restarts them once connectivity returns.
 * handleDownload stores a download by id and registers a connectivity receiver. Each connectivity
 * broadcast resets a 3-second delayed message on a handler bound to the shared background looper.
 * When that message fires, restartDownloads starts each parked download whose condition accepts
 * the current network type and drops it from the map. The receiver stays registered while the map
 * holds entries and is unregistered when removeDownload empties it, with map access and
 * registration done under the map's lock.
 */
package com.solnorix.downloader1.retry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;

import com.solnorix.asynctask.BackgroundHandlerThread;
import com.solnorix.downloader.utils.NetworkUtil;
import com.solnorix.downloader1.Downloads;
import com.solnorix.downloader1.DownloadScheduler;
import com.solnorix.downloader1.info.DownloadInfo2;
import com.solnorix.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NoNetworkRetryHandler implements Handler.Callback {

    /**
     * Message code for the delayed restart; it only has to match between the check, the remove and
     * the post in the receiver.
     */
    private static final int RETRY_MESSAGE = "NoNetworkRetryHandler".hashCode();

    private final Context appContext;

    /**
     * Guarded by its own monitor and keyed by download id, so handling the same id again replaces
     * the earlier info.
     */
    private final ArrayMap<Long, DownloadInfo2> pendingDownloads; // id <-> DownloadInfo
    private final Handler handler;

    private NetworkChangeReceiver networkReceiver;

    public NoNetworkRetryHandler(Context context) {
        this.appContext = context;

        pendingDownloads = new ArrayMap<>();
        // Messages are handled on the background looper, so restarts run there rather than on the
        // thread that delivers the broadcast.
        handler = new Handler(BackgroundHandlerThread.getInstance().getLooper(), this);
    }

    private void registerNetworkReceiver() {
        // The null check keeps at most one receiver registered; a registration failure is only
        // printed and leaves the field set.
        if (networkReceiver == null) {
            networkReceiver = new NetworkChangeReceiver();
            try {
                appContext.registerReceiver(networkReceiver, new IntentFilter(
                        ConnectivityManager.CONNECTIVITY_ACTION));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            try {
                appContext.unregisterReceiver(networkReceiver);
                // Cleared only after a successful unregister; if unregistering throws, the field
                // stays set and registerNetworkReceiver will not register again.
                networkReceiver = null;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public boolean handleDownload(DownloadInfo2 downloadInfo) {
        // Any other error is left to the caller, which sees false.
        if (downloadInfo.getError() != Downloads.Error.NO_NETWORK) {
            return false;
        }

        synchronized (pendingDownloads) {
            LogUtil.logInfo("NoNetworkRetryHandler", "[handleDownload] download id: " +
                    downloadInfo.getId());
            pendingDownloads.put(downloadInfo.getId(), downloadInfo);
            registerNetworkReceiver();
            return true;
        }

    }

    public void removeDownload(long downloadId) {
        synchronized (pendingDownloads) {
            if (pendingDownloads.containsKey(downloadId)) {
                LogUtil.logInfo("NoNetworkRetryHandler", "[removeDownload] download id: " + downloadId);
                pendingDownloads.remove(downloadId);
                // The receiver is kept only while some download is waiting for network.
                if (pendingDownloads.isEmpty()) {
                    unregisterNetworkReceiver();
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        restartDownloads();
        return true;
    }

    private void restartDownloads() {
        synchronized (pendingDownloads) {
            int networkType = NetworkUtil.getConnectedNetworkType(appContext);
            Set<Map.Entry<Long, DownloadInfo2>> entries = pendingDownloads.entrySet();
            List<Long> downloadIds = new ArrayList<>();
            for (Map.Entry<Long, DownloadInfo2> entry : entries) {
                DownloadInfo2 downloadInfo = entry.getValue();
                // Downloads whose condition does not accept the current network type stay parked
                // until a later broadcast.
                if (downloadInfo != null && downloadInfo.hasCondition(networkType)) {
                    downloadIds.add(entry.getKey());
                    LogUtil.logInfo("NoNetworkRetryHandler", "[restartDownload] download id: " +
                            entry.getKey() + ", networkType: " + networkType);
                    DownloadScheduler.getInstance().startDownload(downloadInfo);
                }
            }

            // Ids are removed after the loop because removeDownload changes the map, which must
            // not happen while iterating its entry set; the lock is reentrant, so the nested
            // synchronized does not block, and removing the last id unregisters the receiver.
            for (Long downloadId : downloadIds) {
                removeDownload(downloadId);
            }
        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Replacing any pending message debounces bursts of broadcasts: broadcasts at 0 s and
            // 1 s leave a single restart at 4 s.
            if (handler.hasMessages(RETRY_MESSAGE)) {
                handler.removeMessages(RETRY_MESSAGE);
            }
            handler.sendEmptyMessageDelayed(RETRY_MESSAGE, 3 * 1000);
        }
    }
}
