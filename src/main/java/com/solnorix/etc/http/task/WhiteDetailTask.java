/*
 * Defines a secured request to the loaner query-white-detail endpoint that reads the reply as one
 * WhiteDetail and shows a progress dialog. It gets its host from HostTypes.LOAN through
 * HostProvider.getEnvHost and turns on the encryption hooks: isEncrypt and isNewEncrypt return
 * true, and isNoSessionApi returns false whatever the API name.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.http.HostTypes;
import com.solnorix.etc.model.entities.WhiteDetail;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

/**
 * 查询白名单详情
 */
public class WhiteDetailTask extends BaseEtcTask<WhiteDetail> {
  public WhiteDetailTask(Activity context) {
    super(context);
  }


  @Override
  public String getRemoteServiceAPIUrl() {
    return "/app/loaner/query-white-detail";
  }

  @Override
  protected HostProvider.HostType getHostType() {
    return HostTypes.LOAN;
  }

  @Override
  public String getHost() {
    return HostProvider.getEnvHost(getHostType());
  }

  @Override
  public Type getResultType() {
    return new TypeToken<WhiteDetail>() {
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

  @Override
  public boolean isEncrypt() {
    return true;
  }

  /**
   * Ignores apiName, so every API name this task handles is treated the same way.
   */
  @Override
  public boolean isNewEncrypt(String apiName) {
    return true;
  }

  @Override
  public boolean isNoSessionApi(String apiName) {
    //特殊标记，如果请求的接口属于 NoSession Api，则返回true
    return false;
  }
}
