/*
 * Process-wide cache of UsageStats objects, one per package name, loaded on first request from the
 * "plugin_usage_stats" key-value store and then kept in memory. recordPluginLaunch updates the
 * cached object and writes its pruned JSON back under the package name.
 */
package com.solnorix.plugin.sdk.pm;

import android.content.Context;
import android.text.TextUtils;

import com.solnorix.utils.io.KeyValueStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 单例类，管理插件的使用统计。
 */
final public class UsageStatsManager {

    private static final UsageStatsManager INSTANCE = new UsageStatsManager();

    private final List<UsageStats> usageStatsList;

    /**
     * 构造器。
     */
    private UsageStatsManager() {
        usageStatsList = new ArrayList<>();
    }

    /**
     * 转得单例对象。
     *
     * @return 单例对象。
     */
    public static UsageStatsManager getInstance() {
        return INSTANCE;
    }

    /**
     * 记录一次打开行为。
     *
     * @param context     上下文对象。
     * @param packageName 插件包名（{@code String}类型）。
     */
    public synchronized void recordPluginLaunch(Context context, String packageName) {
        UsageStats usageStats = getUsageStats(context, packageName);
        usageStats.recordLaunch();
        // Saved after every launch, still under this manager's lock, so the store matches the
        // in-memory count.
        KeyValueStore.open(context, "plugin_usage_stats").put(packageName, usageStats.toStringForSave());
    }

    /**
     * 获取指定包名对应的插件的使用统计。
     *
     * @param context     环境（上下文）对象。
     * @param packageName 插件包名。
     * @return 使用统计。
     */
    public synchronized UsageStats getUsageStats(Context context, String packageName) {
        for (UsageStats usageStats : usageStatsList) {
            if (TextUtils.equals(packageName, usageStats.getPackageName())) {
                return usageStats;
            }
        }

        // A package not yet cached is read from the store, or started empty when nothing is
        // stored, and cached either way so later calls skip the store.
        UsageStats usageStats = UsageStats.parse(KeyValueStore.open(context, "plugin_usage_stats").get(packageName));
        if (usageStats == null) {
            usageStats = new UsageStats(packageName);
        }
        usageStatsList.add(usageStats);
        return usageStats;
    }
}
