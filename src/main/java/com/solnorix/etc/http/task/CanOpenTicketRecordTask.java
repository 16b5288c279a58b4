/*
 * Defines a secured request to the can-open-ticket-record endpoint on the HOST host type, which
 * shows a progress dialog and reads the reply as a list of EtcInvoice through the hooks it
 * overrides from BaseEtcTask.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.model.entities.EtcInvoice;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 可开发票记录
 */
public class CanOpenTicketRecordTask extends BaseEtcTask<List<EtcInvoice>> {
  public CanOpenTicketRecordTask(Activity context) {
    super(context);
  }


  @Override
  public String getRemoteServiceAPIUrl() {
    return "/mobile/get-can-open-ticket-record";
  }

  @Override
  protected HostProvider.HostType getHostType() {
    return HostProvider.HostType.HOST;
  }

  @Override
  public Type getResultType() {
    // The anonymous subclass keeps the generic List<EtcInvoice> type, which erasure would
    // otherwise lose at runtime.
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
