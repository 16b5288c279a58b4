/*
 * Starts an automatic update when the device gets network changes while on WiFi. A connectivity
 * receiver debounces the changes through a main-looper Handler. handleMessage skips the first
 * delivered change and then moves the checks to a background task. The update itself is started on
 * the UI thread through the shared UpdateController. Nothing happens until register is called.
 */
package com.solnorix.clientupdate2.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solnorix.asynctask.AsyncTaskUtils;
import com.solnorix.crash.CrashReporter;
import com.solnorix.clientupdate.bean.UpdateInfo;
import com.solnorix.clientupdate2.UpdateManager;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.NetworkProbe;
import com.solnorix.utils.ThreadUtils;
import com.solnorix.utils.network.DeviceNetwork;

public class WifiAutoUpdateHandler implements Handler.Callback {

    private static final String TAG = "WiFiAutoUpdateHandler";

    private static final int MSG_NETWORK_CHANGED = 1000;

    private final Context context;
    private final Handler handler;
    private NetworkChangeReceiver receiver;
    /**
     * Read and written only in handleMessage, which runs on the main looper.
     */
    private boolean firstChange = true;

    public WifiAutoUpdateHandler(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * Registers only once. If registration throws, the error is reported but the receiver field
     * stays set, so later calls do not try again.
     */
    public void register() {
        if (receiver == null) {
            receiver = new NetworkChangeReceiver();
            try {
                context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            } catch (Throwable e) {
                e.printStackTrace();
                CrashReporter.report(e);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The first message after construction is dropped, which covers the sticky connectivity
        // broadcast delivered on registration.
        if (!firstChange) {
            AsyncTaskUtils.executeRunnableAsync(new Runnable() {
                @Override
                public void run() {
                    updateIfInWifi();
                }
            });
        } else {
            LogUtil.logInfo(TAG, "first network change, ignore");
            firstChange = false;
        }
        return true;
    }

    /**
     * Runs off the main thread because it probes the network. Each guard logs and returns, so an
     * update starts only on WiFi with a positive probe result and a newer update that allows auto
     * download and is not yet downloaded.
     */
    private void updateIfInWifi() {
        if (!DeviceNetwork.isWifi(context)) {
            LogUtil.logInfo(TAG, "[updateIfInWiFiEnvironment] not WiFi, ignore");
            return;
        }

        if (NetworkProbe.probe("www.baidu.com") <= 0) {
            LogUtil.logInfo(TAG, "[updateIfInWiFiEnvironment] network not available, ignore");
            return;
        }

        final UpdateController controller = UpdateManager.getInstance()
                .getController(false);
        final UpdateInfo info = controller.getNewerUpdateInfo();
        if (info == null) {
            LogUtil.logInfo(TAG, "[updateIfInWiFiEnvironment] no updateInfo, ignore");
        } else if (!info.isAutoDownload()) {
            LogUtil.logInfo(TAG, "[updateIfInWiFiEnvironment] not allow auto, ignore");
        } else if (controller.isApkDownloaded(info)) {
            LogUtil.logInfo(TAG, "[updateIfInWiFiEnvironment] has downloaded, ignore");
        } else {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    controller.doUpdate(true);
                }
            });
        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any pending message is replaced, so a burst of changes gives a single check 5
            // seconds after the last broadcast.
            if (handler.hasMessages(MSG_NETWORK_CHANGED)) {
                handler.removeMessages(MSG_NETWORK_CHANGED);
            }
            handler.sendEmptyMessageDelayed(MSG_NETWORK_CHANGED, 5 * 1000);
        }
    }
}
