/*
 * Defines a secured request to the deposit-cipher-suetc endpoint on the HOST host type that reads
 * the reply as one String; it is built on ToastErrorTask and shows no progress dialog.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

/**
 * etc充值加密.
 */
public class DepositCipherTask extends ToastErrorTask<String> {
  public DepositCipherTask(Activity context) {
    super(context);
  }

  @Override
  public String getRemoteServiceAPIUrl() {
    return "/mobile/deposit-cipher-suetc";
  }

  @Override
  protected HostProvider.HostType getHostType() {
    return HostProvider.HostType.HOST;
  }

  @Override
  public Type getResultType() {
    // A plain String result still goes through a TypeToken, because getResultType must return a
    // Type.
    return new TypeToken<String>() {
    }.getType();
  }

  @Override
  protected boolean isShowProgressDialog() {
    return false;
  }

  @Override
  public boolean isSecuredAction() {
    return true;
  }
}
