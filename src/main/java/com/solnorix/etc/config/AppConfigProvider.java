/*
 * Supplies configuration parameters from app metadata, the channel, the version, the device id,
 * the logged-in session and the selected region. Values based on the session go through one helper
 * that reads the current session's user. Values based on the region each read the selected region
 * again, so every result reflects what those stores hold at the moment of the call.
 */
package com.solnorix.etc.config;

import com.solnorix.apponlineconfig.ConfigParamsProvider;
import com.solnorix.location.LocationStore;
import com.solnorix.login.SessionStore;
import com.solnorix.login.model.Session;
import com.solnorix.login.model.SimpleProfile;
import com.solnorix.region.model.Region;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.AppVersion;
import com.solnorix.utils.ChannelUtils;
import com.solnorix.utils.DeviceIdHelper;
import com.solnorix.utils.android.AppUtils;

public class AppConfigProvider implements ConfigParamsProvider {
    @Override
    public String getAppStoreKey() {
        // Reads the APP_STORE_KEY metadata entry with a null default, so a missing entry yields
        // null.
        return AppUtils.getMetaData(AppContext.getContext(), "APP_STORE_KEY", null);
    }

    @Override
    public String getAppChannel() {
        return ChannelUtils.getChannel();
    }

    @Override
    public int getVersionCode() {
        return AppVersion.getVersionCode(AppContext.getContext());
    }

    @Override
    public String getDeviceId() {
        return DeviceIdHelper.getDeviceId();
    }

    @Override
    public Long getUserId() {
        SimpleProfile profile = getCurrentProfile();
        // The boxed return type lets null stand for no logged-in user instead of an id of zero.
        return profile == null ? null : Long.valueOf(profile.id);
    }

    @Override
    public Integer getDomainId() {
        SimpleProfile profile = getCurrentProfile();
        return profile == null ? null : Integer.valueOf(profile.domainId);
    }

    /**
     * Returns null when there is no session; otherwise it returns whatever user the session holds,
     * which may itself be null.
     */
    private SimpleProfile getCurrentProfile() {
        Session session = SessionStore.getInstance().getSession();
        return session == null ? null : session.getUser();
    }


    @Override
    public String getLatitude() {
        Region region = LocationStore.getSelectedRegion();
        return region == null ? null : String.valueOf(region.getLatitude());
    }

    @Override
    public String getLongitude() {
        Region region = LocationStore.getSelectedRegion();
        return region == null ? null : String.valueOf(region.getLongitude());
    }

    @Override
    public long getRegionId() {
        Region region = LocationStore.getSelectedRegion();
        // Falls back to 0 instead of null because the return type is a primitive long, unlike
        // latitude and longitude.
        return region == null ? 0 : region.getId();
    }
}
