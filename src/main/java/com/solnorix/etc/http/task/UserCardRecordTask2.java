/*
 * Defines a secured request to the query-user-card-record endpoint that reads the reply as a list
 * of ChargeCardInfo and shows no progress dialog.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.model.entities.ChargeCardInfo;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 查看用户持卡记录.
 */
public class UserCardRecordTask2 extends BaseEtcTask<List<ChargeCardInfo>> {
  public UserCardRecordTask2(Activity context) {
    super(context);
  }


  /**
   * This class does not override getHostType, so its host type comes from the inherited
   * implementation.
   */
  @Override
  public String getRemoteServiceAPIUrl() {
    return "/mobile/query-user-card-record";
  }

  @Override
  public Type getResultType() {
    return new TypeToken<List<ChargeCardInfo>>() {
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
