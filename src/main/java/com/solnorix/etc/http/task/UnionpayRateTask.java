/*
 * Defines a secured request to the get-unionpay-rate endpoint on the HOST host type that reads the
 * reply as one String and shows a progress dialog.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

/**
 * 查询银联费率
 */
public class UnionpayRateTask extends BaseEtcTask<String> {
  public UnionpayRateTask(Activity context) {
    super(context);
  }


  @Override
  public String getRemoteServiceAPIUrl() {
    return "/mobile/get-unionpay-rate";
  }

  @Override
  protected HostProvider.HostType getHostType() {
    return HostProvider.HostType.HOST;
  }

  @Override
  public Type getResultType() {
    // The reply is kept as text, and this task does not convert it to a number.
    return new TypeToken<String>() {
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
