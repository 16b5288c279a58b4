/*
 * Static entry point for update checks. It holds the app-supplied AppInfoProvider, request
 * component and UpdateHook in static fields, and hands the actual check to the clientupdate2
 * UpdateManager. checkAndUpdate tests connectivity, toasting when offline unless silent, then
 * posts startUpdate to the UI thread. setRequester must be called before any check, since
 * startUpdate rejects a null requester.
 */
package com.solnorix.clientupdate;

import android.content.Context;
import android.os.SystemClock;

import com.solnorix.clientupdate2.update.DataRequester;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.ThreadUtils;
import com.solnorix.utils.network.DeviceNetwork;
import com.solnorix.utils.preconditions.Preconditions;
import com.solnorix.widget.toast.ToastManager;

/**
 * 版本更新管理类
 */
public final class UpdateManager {

    private static AppInfoProvider provider;
    private static UpdateHook handler;
    private static long lastRequestTime = 0;

    /**
     * Fallback returned by getProvider so callers never get null; its boxed getters return null
     * and region id is 0, which buildAppInfo turns into unset fields.
     */
    private static final AppInfoProvider EMPTY_PROVIDER = new AppInfoProvider() {
        @Override
        public String getChannel() {
            return null;
        }

        @Override
        public Long getUid() {
            return null;
        }

        @Override
        public String getModel() {
            return null;
        }

        @Override
        public Integer getDomainId() {
            return null;
        }

        @Override
        public String getLatitude() {
            return null;
        }

        @Override
        public String getLongitude() {
            return null;
        }

        @Override
        public long getRegionId() {
            return 0;
        }
    };

    private static DataRequester<String> requester;

    public static AppInfoProvider getProvider() {
        return provider == null ? EMPTY_PROVIDER : provider;
    }

    /**
     * Passing null makes getProvider fall back to EMPTY_PROVIDER.
     */
    public static void setProvider(AppInfoProvider appInfoProvider) {
        provider = appInfoProvider;
    }

    public static void setRequester(DataRequester<String> dataRequester) {
        requester = dataRequester;
    }

    public static DataRequester<String> getRequester() {
        return requester;
    }

    public static UpdateHook getHandler() {
        return handler;
    }

    /**
     * 设置更新流程扩展
     *
     * @param hook 更新流程扩展
     */
    public static void setPatcher(UpdateHook hook) {
        handler = hook;
    }

    /**
     * 版本更新入口
     *
     * @param context       上下文
     * @param isSilent      为false时，如果当前设备没有网络连接，弹出提示
     */
    public static void checkAndUpdate(Context context, final boolean isForceUpdate, final boolean isSilent) {
        // The toast appears only when not silent; with no network nothing is posted. isForceUpdate
        // travels on as startUpdate's first argument.
        if (isNetworkAvailable(!isSilent)) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startUpdate(isForceUpdate, isSilent);
                }
            });
        }
    }

    /**
     * @param tip 当没有网络时是否提示
     * @return 是否有网络连接
     */
    private static boolean isNetworkAvailable(boolean tip) {
        boolean connected = DeviceNetwork.isConnected(AppContext.getContext());
        if (!connected && tip) {
            ToastManager
                    .getPrimaryManager()
                    .show(R.string.error_no_network);
        }
        return connected;
    }

    /**
     * @param isFromAboutActivity 是否由用户主动触发的更新
     */
    public static void startUpdate(boolean isFromAboutActivity, boolean isSilentUpdate) {
        // Connectivity is checked again because startUpdate is public and can be called directly,
        // and the network may drop before the posted task runs.
        if (!DeviceNetwork.isConnected(AppContext.getContext())) {
            ToastManager
                    .getPrimaryManager()
                    .show(R.string.error_no_network);
            return;
        }
        Preconditions.checkNotNull(requester, "sUpdateInfoRequester must not be null");
        // The request time is recorded only after both checks passed, just before delegating.
        lastRequestTime = SystemClock.elapsedRealtime();
        com.solnorix.clientupdate2.UpdateManager.getInstance().checkUpdate(isFromAboutActivity);
    }

    /**
     * 保持方法名兼容，等同于{@link #startUpdate(boolean, boolean)}
     */
    @Deprecated
    public static void startUpdateCompat(boolean isFromAboutActivity, boolean isSilentUpdate) {
        // Thin alias that forwards both arguments unchanged.
        startUpdate(isFromAboutActivity, isSilentUpdate);
    }
}
