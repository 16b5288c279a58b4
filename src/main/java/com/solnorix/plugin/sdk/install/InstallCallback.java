/*
 * Routes the base install results to named methods: a success goes to onInstallSuccess and a
 * failure to the three-argument onInstallError. These defaults never call the one-argument
 * onInstallError.
 */
package com.solnorix.plugin.sdk.install;

import com.solnorix.plugin.sdk.model.PluginError;
import com.solnorix.plugin.sdk.model.PluginInfo;

/**
 * 插件安装结果回调（界面使用）
 */
public interface InstallCallback extends com.solnorix.plugin.sdk.callback.InstallCallback {

    void onInstallError(PluginError error);

    void onInstallSuccess(PluginInfo info);

    void onInstallError(PluginError error, String errorCode, String errorMessage);

    @Override
    default void onSuccess(PluginInfo info) {
        onInstallSuccess(info);
    }

    @Override
    default void onFail(PluginError apk, String errorCode, String errorMessage) {
        onInstallError(apk, errorCode, errorMessage);
    }
}
