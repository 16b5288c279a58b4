/*
 * Supplies client details to UpdateManager: the channel, the user id and domain id from the
 * current session's user, and the coordinates and id of the selected region. Missing data yields
 * null, except getRegionId, which returns 0 when no region is selected.
 */
package com.solnorix.etc.update;

import com.solnorix.clientupdate.AppInfoProvider;
import com.solnorix.location.LocationStore;
import com.solnorix.login.SessionStore;
import com.solnorix.login.model.Session;
import com.solnorix.login.model.SimpleProfile;
import com.solnorix.region.model.Region;
import com.solnorix.utils.ChannelUtils;

public class ClientInfoProvider implements AppInfoProvider {

  @Override
  public String getChannel() {
    return ChannelUtils.getChannel();
  }

  @Override
  public Long getUid() {
    SimpleProfile profile = getCurrentProfile();
    return profile == null ? null : profile.id;
  }

  private SimpleProfile getCurrentProfile() {
    Session session = SessionStore.getInstance().getSession();
    return session == null ? null : session.getUser();
  }

  @Override
  public String getModel() {
    // The device model is never supplied.
    return null;
  }

  @Override
  public Integer getDomainId() {
    SimpleProfile profile = getCurrentProfile();
    return profile == null ? null : profile.domainId;
  }

  @Override
  public String getLatitude() {
    Region region = LocationStore.getSelectedRegion();
    // A latitude of 31.2 is sent as "31.2". With no region the result is null, not an empty
    // string.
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
    return region == null ? 0 : region.getId();
  }
}
