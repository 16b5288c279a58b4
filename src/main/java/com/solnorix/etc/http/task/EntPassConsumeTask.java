/*
 * Defines a secured request to the get-ent-pass-consume-by-cardno endpoint that reads the reply as
 * one ConsumeEntity and shows a progress dialog; it is routed to HostTypes.TRAFFIC_RECORD from the
 * app's own HostTypes class.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.http.HostTypes;
import com.solnorix.etc.model.entities.ConsumeEntity;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

/**
 * 企业过路费扣款记录task
 */
public class EntPassConsumeTask extends BaseEtcTask<ConsumeEntity> {
  public EntPassConsumeTask(Activity context) {
    super(context);
  }


  @Override
  public String getRemoteServiceAPIUrl() {
    return "/mobile/get-ent-pass-consume-by-cardno";
  }

  @Override
  protected HostProvider.HostType getHostType() {
    // Uses the app-level HostTypes constant, whereas UserCouponTask names
    // HostProvider.HostType.TRAFFIC_RECORD directly.
    return HostTypes.TRAFFIC_RECORD;
  }

  @Override
  public Type getResultType() {
    return new TypeToken<ConsumeEntity>() {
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
}
