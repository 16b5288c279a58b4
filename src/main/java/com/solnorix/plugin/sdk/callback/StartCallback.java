/*
 * Start-stage callbacks for an installed plug-in, each carrying its PluginInfo.
 */
package com.solnorix.plugin.sdk.callback;

import com.solnorix.plugin.sdk.model.PluginInfo;

/**
 * 插件启动回调
 */
public interface StartCallback {

    void onStart(PluginInfo info);

    void onSuccess(PluginInfo info);

    void onFail(PluginInfo info, String errorCode, String errorMessage);
}
