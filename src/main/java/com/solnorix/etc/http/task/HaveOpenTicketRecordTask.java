/*
 * Defines the secured request to the get-have-open-ticket-record endpoint; it mirrors
 * CanOpenTicketRecordTask except for the path and reads a list of EtcInvoice with a progress
 * dialog shown.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.model.entities.EtcInvoice;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 已开发票记录
 */
public class HaveOpenTicketRecordTask extends BaseEtcTask<List<EtcInvoice>> {
  public HaveOpenTicketRecordTask(Activity context) {
    super(context);
  }


  @Override
  public String getRemoteServiceAPIUrl() {
    return "/mobile/get-have-open-ticket-record";
  }

  @Override
  protected HostProvider.HostType getHostType() {
    return HostProvider.HostType.HOST;
  }

  @Override
  public Type getResultType() {
    // Captures List<EtcInvoice> so that a parser reading this Type can build each element as an
    // EtcInvoice.
    return new TypeToken<List<EtcInvoice>>() {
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
