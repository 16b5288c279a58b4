/*
 * Defines a secured request to the query-order-invoice-byuser endpoint on the HOST host type and
 * reads the reply as a list of EtcInvoice; like OrderInvoiceTask, its progress dialog is off by
 * default and can be turned on.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.model.entities.EtcInvoice;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 根据用户查询订单发票
 */
public class QueryOrderInvoiceByUserTask extends BaseEtcTask<List<EtcInvoice>> {
  /**
   * Stays false until setShowProgressDialog(true) is called, and isShowProgressDialog reads it on
   * each call.
   */
  private boolean showProgressDialog = false;

  public QueryOrderInvoiceByUserTask(Activity context) {
    super(context);
  }


  @Override
  public String getRemoteServiceAPIUrl() {
    return "/mobile/query-order-invoice-byuser";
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
   * Can be chained: new QueryOrderInvoiceByUserTask(a).setShowProgressDialog(true) returns the
   * same task.
   */
  public QueryOrderInvoiceByUserTask setShowProgressDialog(boolean showProgressDialog) {
    this.showProgressDialog = showProgressDialog;
    return this;
  }
}
