/*
 * Defines a secured request to the query-postage-order endpoint on the HOST host type and reads
 * the reply as a list of InvoiceOrder; a chained setter can change its progress dialog flag.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.model.entities.InvoiceOrder;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 获取邮寄订单.
 */
public class PostageOrderTask extends BaseEtcTask<List<InvoiceOrder>> {
  /**
   * Starts as true here, the opposite of OrderInvoiceTask, so the dialog shows unless a caller
   * turns it off.
   */
  private boolean showProgressDialog = true;

  public PostageOrderTask(Activity context) {
    super(context);
  }


  @Override
  public String getRemoteServiceAPIUrl() {
    return "/mobile/query-postage-order";
  }

  @Override
  protected HostProvider.HostType getHostType() {
    return HostProvider.HostType.HOST;
  }

  @Override
  public Type getResultType() {
    return new TypeToken<List<InvoiceOrder>>() {
    }.getType();
  }

  @Override
  protected boolean isShowProgressDialog() {
    return showProgressDialog;
  }

  @Override
  public boolean isSecuredAction() {
    return true;
  }

  public PostageOrderTask setShowProgressDialog(boolean showProgressDialog) {
    this.showProgressDialog = showProgressDialog;
    return this;
  }
}
