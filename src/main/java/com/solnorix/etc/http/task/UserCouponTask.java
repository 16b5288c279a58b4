/*
 * Defines a secured request to the v2 get-user-coupon endpoint on the TRAFFIC_RECORD host type
 * that reads the reply as a list of EtcCoupon, shows a progress dialog and sets its silent mode to
 * SILENT_MODE_ALL.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.model.entities.EtcCoupon;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 获取用户优惠券信息
 */
public class UserCouponTask extends BaseEtcTask<List<EtcCoupon>> {
  public UserCouponTask(Activity context) {
    super(context);
  }


  @Override
  public String getRemoteServiceAPIUrl() {
    return "/mobile/get-user-coupon/v2";
  }

  @Override
  protected HostProvider.HostType getHostType() {
    return HostProvider.HostType.TRAFFIC_RECORD;
  }

  @Override
  public Type getResultType() {
    return new TypeToken<List<EtcCoupon>>() {
    }.getType();
  }

  @Override
  protected boolean isShowProgressDialog() {
    return true;
  }

  @Override
  public boolean isSecuredAction() {
    return true;
  }

  /**
   * Among these tasks, only this one overrides getSilentMode, returning the SILENT_MODE_ALL
   * constant in place of the inherited value.
   */
  @Override
  public int getSilentMode() {
    // Overrides the inherited silent mode.
    return SILENT_MODE_ALL;
  }
}
