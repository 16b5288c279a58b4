/*
 * Channel, user, model, domain and location values; the boxed uid and domainId may be null.
 */
package com.solnorix.clientupdate;

/**
 * 更新请求所带的客户端信息
 */
public interface AppInfoProvider {

    String getChannel();

    Long getUid();

    String getModel();

    Integer getDomainId();

    String getLatitude();

    String getLongitude();

    long getRegionId();
}
