/*
 * Bridges the router to the plugin SDK and the activity launcher. installPlugin asks PluginManager
 * to start a plugin, optionally pinned to a version. InstallCallback turns the SDK callbacks into
 * a RouteInfo plus a status string for a RouteListener and delivers each of them on the main
 * thread. startActivity and startActivityForResult go through PhantomCore by reflection when
 * isPhantomAvailable holds, and through the plain Android calls otherwise.
 */
package com.solnorix.activityrouter.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solnorix.activityrouter.listener.RouteListener;
import com.solnorix.activityrouter.model.RouteInfo;
import com.solnorix.phantom.library.PhantomCore;
import com.solnorix.plugin.sdk.PluginManager;
import com.solnorix.plugin.sdk.callback.PluginCallback;
import com.solnorix.plugin.sdk.model.PluginError;
import com.solnorix.plugin.sdk.model.PluginInfo;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.ThreadUtils;

import org.joor.Reflect;

import java.util.Collections;

public final class PluginHelper {
    public static void installPlugin(String pluginPkg, RouteListener listener) {
        // The listener hears of failures through notifyResult and of success only through
        // onInstallSuccess.
        PluginManager.getInstance().startPlugin(pluginPkg, new InstallCallback(listener));
    }
    public static void installPlugin(String pluginPkg, int versionCode, RouteListener listener) {
        PluginManager.getInstance().startPluginWithVersion(pluginPkg, versionCode, new InstallCallback(listener));
    }

    /**
     * Adapter lets this class override only the callbacks it needs; the statuses it sends are
     * install_failure, start_failure and success.
     */
    private static class InstallCallback extends PluginCallback.Adapter {
        RouteListener callback;

        InstallCallback(RouteListener cb) {
            this.callback = cb;
        }

        @Override
        public void onInstallFail(PluginError pluginApk, final String errorCode, final String errMsg) {
            // An empty RouteInfo is still sent when the SDK gives no plugin, so the listener still
            // learns of the failure.
            final RouteInfo routeInfo = new RouteInfo();

            if (pluginApk == null) {
                LogUtil.d("WLRouter.PluginHelper", "plugin install fail, but pluginApk is null");
            } else {
                LogUtil.d("WLRouter.PluginHelper",
                        String.format("plugin [%s], verCode [%s], install fail, errorCode [%s], errMsg [%s] .",
                                pluginApk.packageName, pluginApk.versionCode, errorCode, errMsg)
                );

                routeInfo.packageName = pluginApk.packageName;
                routeInfo.versionCode = pluginApk.versionCode;
                // No routes are known for a plugin that failed to install, so the list is empty
                // rather than null.
                routeInfo.params = Collections.emptyList();
            }
            notifyResult(routeInfo, "install_failure", callback);
        }

        /**
         * The plug-in counts as installed once it runs: the route opens its activity then.
         */
        @Override
        public void onSuccess(PluginInfo pluginInfo) {
            // A null pluginInfo is forwarded too, and onInstallSuccess reports it as
            // start_failure; a non-null plugin that has not started produces no listener call
            // here.
            if (pluginInfo == null || pluginInfo.isStarted()) {
                onInstallSuccess(pluginInfo);
            }
        }

        @Override
        public void onInstallSuccess(final PluginInfo pluginInfo) {
            final RouteInfo routeInfo = new RouteInfo();
            if (pluginInfo == null) {
                //进行到这，说明插件安装成功了，但是拉起失败
                LogUtil.d("WLRouter.PluginHelper", "plugin install success, but plugin is null");
                notifyResult(routeInfo, "start_failure", callback);
            } else {
                LogUtil.d("WLRouter.PluginHelper",
                        String.format("plugin [%s], verCode [%s], install success",
                                pluginInfo.packageName, pluginInfo.versionCode));
                routeInfo.packageName = pluginInfo.packageName;
                routeInfo.versionCode = pluginInfo.versionCode;
                routeInfo.params = pluginInfo.getRoutes();

                if (callback != null) {
                    // Caching and the listener call share one main-thread runnable, so the route
                    // map is written before onSuccess reaches the listener.
                    ThreadUtils.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            PluginRouteCache.cache(pluginInfo);
                            callback.onSuccess(routeInfo, "success");
                        }
                    });
                }
            }
        }

        @Override
        public void onStartFail(PluginInfo pluginInfo, String errCode, String errMsg) {
            final RouteInfo routeInfo = new RouteInfo();
            if (pluginInfo == null) {
                LogUtil.d("WLRouter.PluginHelper", String.format(
                        "plugin start fail and get plugin obj is null, errCode [%s], errMsg [%s]",
                        errCode, errMsg));

            } else {
                LogUtil.d("WLRouter.PluginHelper",
                        String.format(
                                "plugin [%s], verCode [%s] start fail, errCode [%s], errMsg [%s]",
                                pluginInfo.packageName,
                                pluginInfo.versionCode,
                                errCode,
                                errMsg));

                routeInfo.packageName = pluginInfo.packageName;
                routeInfo.versionCode = pluginInfo.versionCode;
                routeInfo.params = pluginInfo.getRoutes();
            }

            notifyResult(routeInfo, "start_failure", callback);
        }
    }

    /**
     * Shared by every failure path; with a null listener nothing is posted.
     */
    private static void notifyResult(final RouteInfo routeInfo, final String status, final RouteListener callback) {
        if (callback != null) {
            ThreadUtils.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(routeInfo, status);
                }
            });
        }
    }

    /**
     * Reflect resolves PhantomCore by class name and calls getInstance().startActivity(context,
     * intent); a reflection error propagates to the caller, and SelfAdaptionInterceptor catches it
     * as code 3.
     */
    public static void startActivity(Context context, Intent intent) {
        if (isPhantomAvailable()) {
            Reflect
                    .on("com.solnorix.phantom.library.PhantomCore")
                    .call("getInstance")
                    .call("startActivity", context, intent);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Same dispatch as startActivity, passing the request code through so the result returns to
     * the given activity.
     */
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (isPhantomAvailable()) {
            Reflect
                    .on("com.solnorix.phantom.library.PhantomCore")
                    .call("getInstance")
                    .call("startActivityForResult", activity, intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The reflection path is taken only when PhantomCore.b() returns 10000 or more.
     */
    private static boolean isPhantomAvailable() {
        return PhantomCore.b() >= 10000;
    }
}
