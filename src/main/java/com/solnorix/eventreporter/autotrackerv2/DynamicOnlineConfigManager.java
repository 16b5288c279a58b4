/*
 * Decides which clicks get reported, using per-plugin event maps fetched from remote settings.
 * getExtra first triggers a bounded load of the plugin's config, then looks the view id up in that
 * plugin's map for the given activity. The last plugin and activity looked up keep their view map
 * in a cache, so repeated clicks on one screen skip the scan of loaded configs.
 */
package com.solnorix.eventreporter.autotrackerv2;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.solnorix.apponlineconfig.OnlineConfig;
import com.solnorix.eventreporter.autotrackerv2.beans.DynamicOnlineConfig;
import com.solnorix.eventreporter.autotrackerv2.beans.Extra;
import com.solnorix.model.JsonParser;
import com.solnorix.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DynamicOnlineConfigManager {
    private String currentPage = null;
    private String currentPlugin = null;
    private final List<DynamicOnlineConfig> configs = new ArrayList<>();
    private final HashMap<String, Extra> extrasCache = new HashMap<>();
    /**
     * Per-plugin load counter: values 0 to 3 mark fetch attempts, 4 marks a successful load, and
     * any computed value above 3 stops further fetching.
     */
    private final Map<String, Integer> loadCount = new HashMap<>();

    private synchronized void loadConfig(String pluginName) {
        try {
            // The host app uses a fixed key; a plugin name such as "com.a.b" becomes the key
            // "com_a_b".
            String key = "main.app".equals(pluginName) ? "host_dynamic_event_config_key" :  pluginName.replace(".", "_");

            // 这里解决重复加载后生成多个相同配置
            int totalRetryCount = loadCount.get(pluginName) == null ? 0 : loadCount.get(pluginName) + 1;
            if (totalRetryCount > 3) {
                // 这里代表确实不用去取配置了
                return;
            }

            loadCount.put(pluginName, totalRetryCount);

            String json = OnlineConfig.getInstance().getValue(key);
            if (TextUtils.isEmpty(json)) {
                return;
            }
            DynamicOnlineConfig config = new DynamicOnlineConfig();
            // The JSON maps an activity name to a map from view id to Extra.
            HashMap<String, HashMap<String, Extra>> tmp = (HashMap<String, HashMap<String, Extra>>) JsonParser.getInstance().fromJson(
                    json,
                    new TypeToken<HashMap<String, HashMap<String, Extra>>>() {}.getType()
            );
            LogUtil.logInfo("LogReport.DynamicOnlineConfigManager", String.format("config -> %s", json));
            if (tmp != null) {
                config.pluginName = pluginName;
                config.events = tmp;
                configs.add(config);
                // 成功则不必再重复加载
                loadCount.put(pluginName, 4);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public Extra getExtra(String pluginName, String activityName, String viewId) {
        if (TextUtils.isEmpty(pluginName) || TextUtils.isEmpty(activityName)) {
            LogUtil.logInfo("LogReport.DynamicOnlineConfigManager", "packageName or activityName is empty");
            return null;
        }

        loadConfig(pluginName);

        // 这里认为同一个Activity点击的ID唯一（因为同一个Activity下不可能存在ID相同的View）
        if (pluginName.equals(currentPlugin) && activityName.equals(currentPage)) {
            LogUtil.logInfo("LogReport.DynamicOnlineConfigManager", String.format("current page get config from cache ~ viewID [%s] ", viewId));
            return extrasCache.get(viewId);
        }

        // Cleared before the scan, so if no match is found the next call scans again instead of
        // reading an old page's entries.
        currentPlugin = null;
        currentPage = null;
        extrasCache.clear();

        // Only the first config whose plugin name matches is used.
        for (DynamicOnlineConfig item : configs) {
            String cur = item.pluginName;
            if (!TextUtils.isEmpty(cur) && pluginName.equals(cur)) {
                if (item.events == null || item.events.isEmpty()) {
                    return null;
                }

                HashMap<String, Extra> extras = item.events.get(activityName);
                if (extras == null || extras.isEmpty()) {
                    return null;
                }

                extrasCache.putAll(extras);
                currentPlugin = pluginName;
                currentPage = activityName;
                return extrasCache.get(viewId);
            }
        }

        return null;
    }
}
