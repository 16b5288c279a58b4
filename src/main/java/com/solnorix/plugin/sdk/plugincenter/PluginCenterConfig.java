/*
 * Supplies the app- and user-level values that PluginCenter copies into each update request; it
 * reads domain id and uid only when they are non-null.
 */
package com.solnorix.plugin.sdk.plugincenter;

import com.solnorix.plugin.sdk.apkmanager.versioncheck.ExtraAppInfo;

import java.util.List;
import java.util.Set;

public interface PluginCenterConfig {
    String getAppKey();

    Long getUid();

    Integer getDomainId();

    String getLatitude();

    String getLongitude();

    long getRegionId();

    String getParentAppKey();

    List<ExtraAppInfo> getCheckAppInfos();

    Set<String> getCheckPackageNames();
}
