package com.solnorix.plugin.sdk.pm;

import com.solnorix.plugin.sdk.model.PluginInfo;

import java.util.List;

/**
 * Package管理。
 */
public interface PluginPackageRegistry {

    /**
     * 根据包名从插件包管理器中获取插件。
     *
     * @param packageName 插件包名。
     * @return 已加载的插件包描述{@link PluginInfo}或{@code null}，如果插件不存在。
     */
    PluginInfo getPackage(String packageName);

    /**
     * 从插件包管理其中获取全部已加载的插件。
     *
     * @return 所有插件包描述的列表{@code List<PluginInfo>}。
     */
    List<PluginInfo> getAllPackages();
}
