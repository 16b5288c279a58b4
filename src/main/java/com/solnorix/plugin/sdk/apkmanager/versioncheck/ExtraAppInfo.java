/*
 * Name and version of a host service, sent as JSON with a check.
 */
package com.solnorix.plugin.sdk.apkmanager.versioncheck;

/**
 * 随插件一起检查更新的宿主服务：名称和版本
 */
public class ExtraAppInfo {
    public String name;
    public int version;
}
