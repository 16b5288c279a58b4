/*
 * Sends a secured query to the default host with a progress dialog, and parses the response into a
 * list of EtcInvoice records.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.model.entities.EtcInvoice;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 按照账户号申请的发票信息
 */
public class EnaccountInvoiceQueryTask extends BaseEtcTask<List<EtcInvoice>> {
    public EnaccountInvoiceQueryTask(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/query-apply-by-enaccountnum";
    }

    @Override
    protected HostProvider.HostType getHostType() {
        // Matches the inherited default. Keeping HOST means BaseEtcTask.getHost resolves the host
        // through getEnvHost.
        return HostProvider.HostType.HOST;
    }

    @Override
    public Type getResultType() {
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
