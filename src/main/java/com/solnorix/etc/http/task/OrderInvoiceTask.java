/*
 * Defines a secured request to the query-order-invoice endpoint on the HOST host type and reads
 * the reply as a list of EtcInvoice. Its progress dialog is off unless a caller turns it on
 * through the chained setter.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.model.entities.EtcInvoice;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 获取订单发票列表
 */
public class OrderInvoiceTask extends BaseEtcTask<List<EtcInvoice>> {
  /**
   * Starts as false, so a caller that never calls setShowProgressDialog gets no dialog.
   */
  private boolean showProgressDialog = false;

  public OrderInvoiceTask(Activity context) {
    super(context);
  }


  @Override
  public String getRemoteServiceAPIUrl() {
    return "/mobile/query-order-invoice";
  }

  @Override
  protected HostProvider.HostType getHostType() {
    return HostProvider.HostType.HOST;
  }

  @Override
  public Type getResultType() {
    return new TypeToken<List<EtcInvoice>>() {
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

  /**
   * Returns this so the flag can be set in the same expression that creates the task.
   */
  public OrderInvoiceTask setShowProgressDialog(boolean showProgressDialog) {
    this.showProgressDialog = showProgressDialog;
    return this;
  }
}
