package com.solnorix.apponlineconfig;

/**
 * What the app tells the server when it asks for its online config: which app and version, which
 * device and user, and where.
 */
public interface ConfigParamsProvider {
    String getAppStoreKey();

    String getAppChannel();

    int getVersionCode();

    String getDeviceId();

    Long getUserId();

    Integer getDomainId();

    String getLatitude();

    String getLongitude();

    long getRegionId();
}
