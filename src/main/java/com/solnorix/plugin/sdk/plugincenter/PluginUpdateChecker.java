package com.solnorix.plugin.sdk.plugincenter;

import com.solnorix.plugin.sdk.apkmanager.repository.UpdateListener;
import com.solnorix.plugin.sdk.model.PluginInfo;

import java.util.List;

/**
 * The one operation AutoUpdateStrategy needs to start a check-and-download; PluginCenter
 * implements it.
 */
public interface PluginUpdateChecker {
    void checkUpdateAndDownload(List<PluginInfo> plugins, UpdateListener listener, boolean forceUpdate);
}
