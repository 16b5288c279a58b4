/*
 * Decides when to ask the update checker to check and download updates for every installed plugin.
 * Three triggers post delayed messages to a main-looper Handler: connectivity broadcasts after 5
 * s, and plugin installed or started calls after 3 s. Each new trigger of a kind replaces the
 * pending one. The installed and started paths pass through needUpdate, which looks at the time
 * and plugin count saved by the last update() call. The network path checks that the network is
 * available and reachable, then calls update() directly. update() cancels every pending trigger,
 * saves that state and runs the check on a background thread.
 */
package com.solnorix.plugin.sdk.autoupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.solnorix.apponlineconfig.OnlineConfig;
import com.solnorix.asynctask.AsyncTaskUtils;
import com.solnorix.plugin.sdk.model.PluginInfo;
import com.solnorix.plugin.sdk.plugincenter.PluginUpdateChecker;
import com.solnorix.plugin.sdk.pm.PluginPackageRegistry;
import com.solnorix.plugin.sdk.track.EventTracker;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.NetworkProbe;
import com.solnorix.utils.network.DeviceNetwork;

import java.util.List;

/**
 * 插件自动升级策略。 升级策略：
 * - network change
 * - plugin installed
 * - plugin loaded
 * - user triggered
 */
public class AutoUpdateStrategy implements Handler.Callback {
    private static final String TAG = "PluginAutoUpdateStrategy";
    /**
     * 180 * 1000 ms is 3 minutes; this is the floor for the gap between automatic checks, and
     * online config can only raise it.
     */
    private static final long DEFAULT_INTERVAL_FOR_AUTO_UPDATE = 180 * 1000;

    /**
     * Each trigger has its own message code, so each kind can be replaced on its own and all three
     * can be dropped together by cancelPendingUpdates.
     */
    private static final int MSG_CHECK_UPDATE_ON_NETWORK_CHANGED = 1000;
    private static final int MSG_CHECK_UPDATE_ON_PLUGIN_INSTALLED = 2000;
    private static final int MSG_CHECK_UPDATE_ON_PLUGIN_STARTED = 3000;

    private final PluginPackageRegistry pluginManager;
    private final PluginUpdateChecker pluginCenter;
    private final Handler handler;
    private final Context context;

    /**
     * Only onNetworkChanged reads or clears this, so the first event that finds a network
     * available after construction never starts a check.
     */
    private boolean firstNetworkChange = true;
    /**
     * Both fields start at 0. With lastUpdateTime 0, the first interval test passes once elapsed
     * realtime since boot exceeds the minimum interval.
     */
    private volatile long lastPluginCount;
    /**
     * Volatile because update() writes these either on the main thread or on the background thread
     * started by onNetworkChanged.
     */
    private volatile long lastUpdateTime;

    public AutoUpdateStrategy(Context ctx,
                              PluginPackageRegistry pluginManager,
                              PluginUpdateChecker pluginCenter) {
        context = ctx;
        // Every delayed trigger is delivered to handleMessage on the main thread, since this
        // object is the Handler's callback.
        handler = new Handler(Looper.getMainLooper(), this);
        this.pluginManager = pluginManager;
        this.pluginCenter = pluginCenter;

        registerNetworkReceiver();
    }

    private void registerNetworkReceiver() {
        BroadcastReceiver networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Dropping the pending message and posting a new one means a burst of connectivity
                // broadcasts gives one check, 5 s after the last broadcast.
                if (handler.hasMessages(MSG_CHECK_UPDATE_ON_NETWORK_CHANGED)) {
                    handler.removeMessages(MSG_CHECK_UPDATE_ON_NETWORK_CHANGED);
                }

                // check if network is available after 5s
                handler.sendEmptyMessageDelayed(MSG_CHECK_UPDATE_ON_NETWORK_CHANGED, 5 * 1000);
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkReceiver, filter);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Installed and started messages both go through updateIfNeeded and its gate; a network
        // message goes to onNetworkChanged.
        switch (msg.what) {
            case MSG_CHECK_UPDATE_ON_NETWORK_CHANGED:
                onNetworkChanged();
                break;
            case MSG_CHECK_UPDATE_ON_PLUGIN_INSTALLED:
                LogUtil.logInfo(TAG, "plugin installed, update");
                updateIfNeeded();
                break;
            case MSG_CHECK_UPDATE_ON_PLUGIN_STARTED:
                LogUtil.logInfo(TAG, "plugin started, updateIfNeeded");
                updateIfNeeded();
                break;
            default:
                break;
        }
        return true;
    }

    public void updateIfNeeded() {
        LogUtil.logInfo(TAG, "[updateIfNeeded] start");

        if (!needUpdate()) {
            return;
        }

        update();
    }

    /**
     * A check is needed if the minimum interval has passed, or if the plugin count differs from
     * the one saved by the last update (a removal also counts). Example: the last update was at
     * 100000 ms and now is 200000 ms. The gap of 100000 is below 180000, so only a count change
     * returns true.
     */
    private boolean needUpdate() {
        boolean needUpdate = false;

        long now = SystemClock.elapsedRealtime();
        if (now - lastUpdateTime > getMinIntervalForAutoUpdate()) {
            needUpdate = true;
            EventTracker.trackEvent("beyond_min_interval");
            LogUtil.logInfo(TAG, "[needUpdate] true, beyond limit interval");
        } else if (lastPluginCount != pluginManager.getAllPackages().size()) {
            needUpdate = true;
            EventTracker.trackEvent("installed_new_plugin");
            LogUtil.logInfo(TAG, "[needUpdate] true, installed new plugin");
        } else {
            LogUtil.logInfo(TAG, "[needUpdate] false");
        }

        return needUpdate;
    }

    /**
     * The config value is compared with elapsedRealtime gaps, so it is in milliseconds. A missing
     * or unparsable value leaves 0. Example: "60000" gives max(60000, 180000) = 180000, and
     * "600000" gives 600000; a negative value also falls back to the default.
     */
    private long getMinIntervalForAutoUpdate() {
        long configInterval = 0;
        String value = OnlineConfig.getInstance().getValue("plugin_min_auto_update_interval");
        if (!TextUtils.isEmpty(value)) {
            try {
                configInterval = Long.parseLong(value);
                LogUtil.logInfo(TAG, "[getMinIntervalForAutoUpdate] config interval: " + configInterval);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.logDebug(TAG, "[getMinIntervalForAutoUpdate] exception: " + e);
            }
        }

        long result = Math.max(configInterval, DEFAULT_INTERVAL_FOR_AUTO_UPDATE);
        LogUtil.logInfo(TAG, "[getMinIntervalForAutoUpdate] interval: " + result);
        return result;
    }

    /**
     * With no installed plugins this returns before saving any state, so the next needUpdate still
     * compares against the older values.
     */
    public void update() {
        List<PluginInfo> packages = pluginManager.getAllPackages();
        if (packages.isEmpty()) {
            LogUtil.logInfo(TAG, "[update] ignore, no installed plugins");
            return;
        }

        // Pending triggers are dropped because this update covers them; a queued one would
        // otherwise start a second check soon after.
        cancelPendingUpdates();

        LogUtil.logInfo(TAG, "[update] start");
        // The state is saved before the async work starts, so a needUpdate that runs while the
        // check is in flight already sees this update.
        lastPluginCount = packages.size();
        lastUpdateTime = SystemClock.elapsedRealtime();

        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                // The package list is read again when the task runs, so it can differ from the
                // list whose size was saved above; no listener is given and the update is not
                // forced.
                pluginCenter.checkUpdateAndDownload(pluginManager.getAllPackages(), null, false);
            }
        });
    }

    /**
     * Repeated calls within 3 s push the check back, so a series of plugin starts gives one check.
     */
    public void scheduleUpdateOnPluginStarted() {
        if (handler.hasMessages(MSG_CHECK_UPDATE_ON_PLUGIN_STARTED)) {
            handler.removeMessages(MSG_CHECK_UPDATE_ON_PLUGIN_STARTED);
        }

        handler.sendEmptyMessageDelayed(MSG_CHECK_UPDATE_ON_PLUGIN_STARTED, 3000);
    }

    /**
     * Same 3 s delay as for plugin starts, but under its own message code, so both kinds can be
     * pending at the same time.
     */
    public void scheduleUpdateOnPluginInstalled() {
        if (handler.hasMessages(MSG_CHECK_UPDATE_ON_PLUGIN_INSTALLED)) {
            handler.removeMessages(MSG_CHECK_UPDATE_ON_PLUGIN_INSTALLED);
        }

        handler.sendEmptyMessageDelayed(MSG_CHECK_UPDATE_ON_PLUGIN_INSTALLED, 3000);
    }

    /**
     * Nothing happens without an available network. The first available event only clears the
     * flag. After that, a ping runs off the main thread, and an rtt above 0 counts as reachable.
     */
    public void onNetworkChanged() {
        if (!DeviceNetwork.isNetworkAvailable(context)) {
            // no network, ignore
            LogUtil.logInfo(TAG, "no network, ignore");
            return;
        }

        if (firstNetworkChange) {
            LogUtil.logInfo(TAG, "first network change, ignore");
            firstNetworkChange = false;
            return;
        }

        LogUtil.logInfo(TAG, "network changed, start check");
        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                int rtt = NetworkProbe.ping("www.baidu.com");
                if (rtt > 0) {
                    EventTracker.trackEvent("network_change");
                    // This path calls update() directly and skips the interval and count gate in
                    // needUpdate.
                    update();
                }
            }
        });
    }

    /**
     * Removes all three trigger kinds, whichever ones are queued.
     */
    private void cancelPendingUpdates() {
        handler.removeMessages(MSG_CHECK_UPDATE_ON_NETWORK_CHANGED);
        handler.removeMessages(MSG_CHECK_UPDATE_ON_PLUGIN_STARTED);
        handler.removeMessages(MSG_CHECK_UPDATE_ON_PLUGIN_INSTALLED);
    }
}
