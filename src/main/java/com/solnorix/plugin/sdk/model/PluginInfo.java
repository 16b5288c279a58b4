/*
 * Describes an installed plug-in; everything beyond the plain fields comes from phantomPackage,
 * with a fallback when it is null.
 */
package com.solnorix.plugin.sdk.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 已安装的插件。
 */
public class PluginInfo {
    public String packageName;
    public String versionName;
    public int versionCode;
    public String hostVersion;
    public boolean phantom;
    public com.solnorix.phantom.library.pm.b phantomPackage;

    public boolean isStarted() {
        // True only when phantomPackage is set and its h() returns true.
        return phantomPackage != null && phantomPackage.h();
    }

    public String getLabel(Context context) {
        return phantomPackage == null ? null : phantomPackage.label;
    }

    /**
     * 插件声明的路由
     */
    public List<String> getRoutes() {
        // Returns a new list on each call, so callers may change it without touching
        // phantomPackage.
        return phantomPackage == null ? new ArrayList<String>() : new ArrayList<>(phantomPackage.routes);
    }
}
