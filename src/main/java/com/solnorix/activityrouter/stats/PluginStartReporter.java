/*
 * Holds a single static EventReporter and forwards plugin-start events to it. reportStartSuccess
 * and reportStartFailure send package and version details for a route. reportActivityStart reports
 * only when the message begins with one of the listed plugin package prefixes. Until setReporter
 * has been called, every report is dropped.
 */
package com.solnorix.activityrouter.stats;

import android.text.TextUtils;

import com.solnorix.activityrouter.model.RouteInfo;

import java.util.HashMap;

/**
 * 记录用户启动插件
 */
public class PluginStartReporter {
    /**
     * Makes only the first setReporter call take effect, even when that call passes null.
     */
    private static boolean initialized = false;
    private static EventReporter reporter = null;
    /**
     * These prefixes are matched against the start message in isPluginPackage.
     */
    private static final String[] pluginPackages = {   //插件启动成功和失败都需要上报
            "com.solnorix.phantom.plugin.newnearby",
            "com.solnorix.phantom.plugin.parking",
            "com.solnorix.phantom.plugin.usedcar",
            "com.solnorix.phantom.plugin.wallet",
            "com.solnorix.phantom.plugin.etc",
            "com.solnorix.phantom.plugin.store",
    };

    public static void setReporter(EventReporter reporter) {
        if (!initialized) {
            PluginStartReporter.reporter = reporter;
            initialized = true;
        }
    }

    /**
     * With no reporter set, the event is silently discarded.
     */
    public static void report(String eventId, String label, HashMap<String, Object> params) {
        if (null != reporter) {
            reporter.report(eventId, label, params);
        }
    }

    public static void reportStartSuccess(RouteInfo routeInfo, String message) {
        if (null != routeInfo) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("package_name", routeInfo.packageName);
            // version_code is sent as text, not as a number.
            params.put("version_code", String.valueOf(routeInfo.versionCode));
            params.put("start_message", message);
            report("event_start_plugin", "label_success", params);
        }
    }

    public static void reportStartFailure(RouteInfo routeInfo, String message) {
        if (null != routeInfo) {
            HashMap<String, Object> params = new HashMap<>();
            // Unlike a success, a failure omits package_name when the package name is empty.
            if (!TextUtils.isEmpty(routeInfo.packageName)) {
                params.put("package_name", routeInfo.packageName);
            }
            params.put("version_code", String.valueOf(routeInfo.versionCode));
            params.put("start_message", message);
            report("event_start_plugin", "label_failure", params);
        }
    }

    /**
     * A message such as "com.solnorix.phantom.plugin.wallet.Main" matches a prefix and is
     * reported. When an exception is given, its simple class name is added to the parameters.
     */
    public static void reportActivityStart(boolean success, String message, Exception e) {
        if (isPluginPackage(message)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("start_message", message);
            if (null != e) {
                params.put("event_start_plugin_activity_exception", e.getClass().getSimpleName());
            }
            report("event_start_plugin_activity", success ? "label_success" : "label_failure", params);
        }
    }

    /**
     * Expects a non-null message, because startsWith is called on it. The first matching prefix
     * ends the search.
     */
    private static boolean isPluginPackage(String message) {
        boolean result = false;
        for (String prefix : pluginPackages) {
            if (message.startsWith(prefix)) {
                result = true;
                break;
            }
        }
        return result;
    }
}
