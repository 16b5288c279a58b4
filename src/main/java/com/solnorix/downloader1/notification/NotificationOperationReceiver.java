/*
 * Handles the "stop" and "switch" broadcasts sent from notification buttons, debouncing them per
 * download before acting. onReceive posts a message to the main looper, delayed by 500 ms, and
 * first drops any pending message for the same id, so rapid taps collapse into the last action.
 * handleMessage then stops the download, or pauses or resumes it depending on whether it is
 * running.
 */
package com.solnorix.downloader1.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.solnorix.downloader.R;
import com.solnorix.downloader.utils.NetworkUtil;
import com.solnorix.downloader1.DownloadHelper;
import com.solnorix.downloader1.info.DownloadInfo2;
import com.solnorix.utils.AppContext;

public class NotificationOperationReceiver extends BroadcastReceiver implements Handler.Callback {
    private final Handler handler;

    public NotificationOperationReceiver() {
        handler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            // A missing extra yields -1. The message code is the hash of the id's decimal text,
            // the same value NotificationCenter uses as the notification id.
            long id = intent.getLongExtra("id", -1);
            int hash = String.valueOf(id).hashCode();
            if (handler.hasMessages(hash)) {
                handler.removeMessages(hash);
            }
            Message msg = handler.obtainMessage(hash);
            // The action travels as its hash and is compared with "stop" and "switch" in
            // handleMessage; any other action does nothing there.
            msg.arg1 = action.hashCode();
            msg.obj = id;
            handler.sendMessageDelayed(msg, 500);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // obj holds the Long boxed in onReceive.
        long id = (long) msg.obj;
        if (msg.arg1 == "stop".hashCode()) {
            stopDownload(id);
        } else if (msg.arg1 == "switch".hashCode()) {
            switchDownload(id);
        }
        return false;
    }

    private void stopDownload(long id) {
        DownloadHelper.stopDownload(AppContext.getContext(), id);
    }

    private void switchDownload(long id) {
        Context context = AppContext.getContext();
        // Without a network connection, neither pause nor resume happens; only the toast appears.
        if (!NetworkUtil.isNetworkConnected(context)) {
            Toast.makeText(context, R.string.download_error_check_network, Toast.LENGTH_SHORT).show();
        } else {
            DownloadInfo2 info = DownloadHelper.queryDownloadInfo(context, id);
            // An id the query does not find is ignored.
            if (info != null) {
                if (info.isRunning()) {
                    DownloadHelper.pauseDownload(context, id);
                } else {
                    // 手动点击继续下载后，将强制下载，同时显示进度信息
                    DownloadHelper.DownloadOptions options = new DownloadHelper.DownloadOptions();
                    options.setForceStart(true).setShowProgress(true);
                    DownloadHelper.startDownload(context, id, options);
                }
            }
        }
    }
}
