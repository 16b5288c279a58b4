/*
 * Defines a secured request to the deposit-cipher-sxetc endpoint on the HOST host type that
 * returns a single String; it is built on ToastErrorTask rather than BaseEtcTask and runs without
 * a progress dialog.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

/**
 * etc充值加密(sx).
 */
public class DepositCipherAltTask extends ToastErrorTask<String> {
  public DepositCipherAltTask(Activity context) {
    super(context);
  }

  @Override
  public String getRemoteServiceAPIUrl() {
    return "/mobile/deposit-cipher-sxetc";
  }

  @Override
  protected HostProvider.HostType getHostType() {
    return HostProvider.HostType.HOST;
  }

  @Override
  public Type getResultType() {
    return new TypeToken<String>() {
    }.getType();
  }

  @Override
  protected boolean isShowProgressDialog() {
    // Returns false, so no progress dialog is asked for while this request runs.
    return false;
  }

  @Override
  public boolean isSecuredAction() {
    return true;
  }
}
