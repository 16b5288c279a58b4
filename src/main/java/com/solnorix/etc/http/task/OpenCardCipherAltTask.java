/*
 * Defines a secured request to the open-card-cipher-sxetc endpoint on the HOST host type that
 * returns one String; it is built on ToastErrorTask and shows no progress dialog.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

/**
 * etc开卡加密(sx).
 */
public class OpenCardCipherAltTask extends ToastErrorTask<String> {
  public OpenCardCipherAltTask(Activity context) {
    super(context);
  }

  @Override
  public String getRemoteServiceAPIUrl() {
    return "/mobile/open-card-cipher-sxetc";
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
    // Returns false, so this call runs without a progress dialog, like the other cipher tasks.
    return false;
  }

  @Override
  public boolean isSecuredAction() {
    return true;
  }
}
