/*
 * Remembers each started plugin's route list by package name in a static map, written from the
 * main-thread runnable in PluginHelper.
 */
package com.solnorix.activityrouter.launch;

import android.text.TextUtils;

import com.solnorix.plugin.sdk.model.PluginInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginRouteCache {
    private static final Map<String, List<String>> routeMap = new HashMap<>();

    public static void cache(PluginInfo pluginInfo) {
        if (pluginInfo != null && !TextUtils.isEmpty(pluginInfo.packageName)) {
            String pluginName = pluginInfo.packageName;
            // Once a non-null list is stored for a package, later calls for that package leave it
            // unchanged.
            if (routeMap.get(pluginInfo.packageName) == null) {
                routeMap.put(pluginName, pluginInfo.getRoutes());
            }
        }
    }

}
