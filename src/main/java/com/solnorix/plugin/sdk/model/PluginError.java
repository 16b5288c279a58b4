/*
 * Plain public fields; PluginCallback.Listener fills one from a PluginInfo when a start fails.
 */
package com.solnorix.plugin.sdk.model;

/**
 * 插件安装包：包名、版本和位置（assets:// 或 file://）。安装失败时随错误一起回调。
 */
public class PluginError {
    public String packageName;
    public String versionName;
    public int versionCode;
    public String uri;
}
