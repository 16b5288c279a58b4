package com.solnorix.plugin.sdk.callback;

import com.solnorix.plugin.sdk.model.PluginError;
import com.solnorix.plugin.sdk.model.PluginInfo;

/**
 * 插件安装回调
 */
public interface InstallCallback {

    /**
     * 开始安装
     */
    default void onStart(PluginError apk) {
    }

    /**
     * 安装成功
     */
    void onSuccess(PluginInfo info);

    /**
     * 安装包已就绪
     */
    default void onSuccess(PluginError apk) {
    }

    /**
     * 安装失败
     */
    void onFail(PluginError apk, String errorCode, String errorMessage);
}
