/*
 * Resolves a routed URL to a registered plugin and has PluginHelper install and start it,
 * reporting a numeric code through the callback without ever calling chain.proceed, so it ends the
 * chain. The URL's path, cut at any query text, is looked up with ActivityRouterCompat.getRoute
 * and containsRoute. An empty path gives -2, and an unknown path or empty plugin name gives -1.
 * Otherwise the code comes later from the listener: 0 on success, 1 on failure, each after
 * PluginStartReporter is told.
 */
package com.solnorix.activityrouter.chain;

import android.text.TextUtils;

import com.solnorix.activityrouter.ActivityRouterCompat;
import com.solnorix.activityrouter.launch.PluginHelper;
import com.solnorix.activityrouter.listener.RouteListener;
import com.solnorix.activityrouter.model.RouteInfo;
import com.solnorix.activityrouter.stats.PluginStartReporter;
import com.solnorix.urlcommand.UrlCommand;
import com.solnorix.utils.LogUtil;

public class PluginRouteInterceptor implements Interceptor {

    private ActivityRouterCompat.ResultCallback callback;

    public PluginRouteInterceptor(ActivityRouterCompat.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void intercept(Chain chain) {
        String url = chain.getUrl();
        String pluginPath = extractPluginPath(url);

        if (TextUtils.isEmpty(pluginPath)) {
            LogUtil.d("WLRouter.PluginRouteUrlInterceptor", String.format("url [%s], but got path is null", url));
            callback.onResult(-2);
        } else {
            // The name is read before containsRoute is checked, and both must pass before any
            // install starts.
            final String pluginName = ActivityRouterCompat.getRoute(pluginPath);
            if (ActivityRouterCompat.containsRoute(pluginPath) && !TextUtils.isEmpty(pluginName)) {
                // The listener methods run from runnables that PluginHelper posts to the main
                // thread.
                PluginHelper.installPlugin(pluginName, new RouteListener() {
                    @Override
                    public void onSuccess(RouteInfo routeInfo, String status) {
                        // 成功是指成功的安装并启动插件
                        PluginStartReporter.reportStartSuccess(routeInfo, "success");
                        if (callback != null) {
                            callback.onResult(0);
                        }
                    }

                    @Override
                    public void onFailure(RouteInfo routeInfo, String status) {
                        // 安装或启动失败
                        PluginStartReporter.reportStartFailure(routeInfo, status);
                        if (callback != null) {
                            callback.onResult(1);
                        }
                    }
                });
            } else {
                LogUtil.d("WLRouter.PluginRouteUrlInterceptor", String.format("url [%s] is not a plugin router", url));
                callback.onResult(-1);
            }
        }
    }

    /**
     * Returns null when UrlCommand rejects the URL or finds no path; otherwise cuts the path at
     * its first '?', e.g. '/shop/list?tab=2' becomes '/shop/list', while a '?' at index 0 stays
     * because index must exceed 0.
     */
    private static String extractPluginPath(String url) {
        String pluginUrlPath = null;
        if (UrlCommand.isValid(url)) {
            pluginUrlPath = UrlCommand.parse(url).getPath();
            if (!TextUtils.isEmpty(pluginUrlPath)) {
                int index = pluginUrlPath.indexOf("?");
                if (index > 0 && index < pluginUrlPath.length()) {
                    pluginUrlPath = pluginUrlPath.substring(0, index);
                }
            } else {
                pluginUrlPath = null;
            }
        }
        return pluginUrlPath;
    }
}
