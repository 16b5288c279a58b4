/*
 * Plain data for one installed plug-in in an update check; Gson turns these public fields into the
 * appInfos JSON by field name, so renaming a field changes the key the request carries.
 */
package com.solnorix.plugin.sdk.apkmanager.versioncheck;

/**
 * 检查更新时上报的插件、宿主、设备和使用信息
 */
public class AppInfo {
    public String appId;
    public String packageName;
    public String versionName;
    public int versionCode;
    public String parentAppKey;
    public int parentVersionCode;
    public String parentVersionName;
    public String keyStore;
    public String md5;
    public String localPath;
    public int buildVersionCode;
    public String buildVersionName;
    public int domainId;
    public long uid;
    public long regionId;
    public String model;
    public String channel;
    public String longitude;
    public String latitude;
    public long lastTimeUsed;
    public int launchCountInLastWeek;
    public int activeDayCountInLastWeek;
}
