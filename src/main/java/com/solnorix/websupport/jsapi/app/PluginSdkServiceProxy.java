package com.solnorix.websupport.jsapi.app;

import android.support.annotation.Keep;

@Keep
public interface PluginSdkServiceProxy {

    @Keep
    int getInstalledPluginVersionCode(String pluginPackageName);

    @Keep
    String getInstalledPluginVersionName(String pluginPackageName);

}
