/*
 * Defines a secured request to the get-postage-money endpoint on the HOST host type that shows a
 * progress dialog and reads the reply as one String.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

/**
 * 获取邮寄费用.
 */
public class PostageMoneyTask extends BaseEtcTask<String> {
  public PostageMoneyTask(Activity context) {
    super(context);
  }


  @Override
  public String getRemoteServiceAPIUrl() {
    return "/mobile/get-postage-money";
  }

  @Override
  protected HostProvider.HostType getHostType() {
    return HostProvider.HostType.HOST;
  }

  @Override
  public Type getResultType() {
    // The reply is kept as text, and this task does no numeric conversion.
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
