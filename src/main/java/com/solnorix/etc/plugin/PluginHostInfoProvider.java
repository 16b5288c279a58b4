/*
 * Supplies the plugin center with host-side values, reading them fresh on every call from the
 * session store, the selected region, the channel, manifest metadata and the communication service
 * registry instead of caching them. Getters that depend on a session or a selected region return
 * null when either is missing, except the region id, which falls back to 0. Callers must therefore
 * treat every boxed result as possibly absent.
 */
package com.solnorix.etc.plugin;

import com.solnorix.location.LocationStore;
import com.solnorix.login.SessionStore;
import com.solnorix.login.model.Session;
import com.solnorix.login.model.SimpleProfile;
import com.solnorix.phantom.communication.CommunicationServiceManager;
import com.solnorix.phantom.communication.IService;
import com.solnorix.phantom.library.PhantomCore;
import com.solnorix.plugin.sdk.apkmanager.versioncheck.ExtraAppInfo;
import com.solnorix.plugin.sdk.plugincenter.PluginCenterConfig;
import com.solnorix.region.model.Region;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.ChannelUtils;
import com.solnorix.utils.android.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PluginHostInfoProvider implements PluginCenterConfig {

    @Override
    public String getAppKey() {
        // The app key reported to the plugin center is the build's distribution channel.
        return ChannelUtils.getChannel();
    }

    @Override
    public Long getUid() {
        SimpleProfile user = getCurrentProfile();
        // Yields null both when no session exists and when the session carries no user.
        return null == user ? null : user.id;
    }

    /**
     * Shared by getUid and getDomainId, so both return null under the same conditions.
     */
    private SimpleProfile getCurrentProfile() {
        Session session = SessionStore.getInstance().getSession();
        return null == session ? null : session.getUser();
    }

    @Override
    public Integer getDomainId() {
        SimpleProfile user = getCurrentProfile();
        return null == user ? null : user.domainId;
    }

    @Override
    public String getLatitude() {
        Region region = LocationStore.getSelectedRegion();
        // The coordinate is turned into text with String.valueOf, so the plugin center receives a
        // string rather than a number.
        return null == region ? null : String.valueOf(region.getLatitude());
    }

    @Override
    public String getLongitude() {
        Region region = LocationStore.getSelectedRegion();
        return null == region ? null : String.valueOf(region.getLongitude());
    }

    @Override
    public long getRegionId() {
        Region region = LocationStore.getSelectedRegion();
        // A primitive long cannot be null, so 0 stands for "no region selected".
        return null == region ? 0 : region.getId();
    }

    @Override
    public String getParentAppKey() {
        // Reads the APP_STORE_KEY manifest meta-data entry, passing null as the default.
        return AppUtils.getMetaData(AppContext.getContext(), "APP_STORE_KEY", null);
    }

    @Override
    public List<ExtraAppInfo> getCheckAppInfos() {
        // Only services registered under the host app's own package name are collected.
        List<IService> serviceList = CommunicationServiceManager.getServices(AppContext.getContext().getPackageName());
        List<ExtraAppInfo> infos = new ArrayList<>();
        // Builds one ExtraAppInfo per service, copying its name and version in list order, so an
        // empty service list gives an empty result.
        for (IService service : serviceList) {
            ExtraAppInfo extraAppInfo = new ExtraAppInfo();
            extraAppInfo.name = service.getServiceName();
            extraAppInfo.version = service.getServiceVersion();
            infos.add(extraAppInfo);
        }
        return infos;
    }

    @Override
    public Set<String> getCheckPackageNames() {
        return PhantomCore.getInstance().f();
    }
}
