/*
 * Lists the user's invoices that passed review but are not yet synced. It uses the inherited HOST
 * host type, a secured request and a progress dialog, and the results parse into a list of
 * EtcInvoice.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.model.entities.EtcInvoice;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 未同步且已通过审核的发票
 */
public class NotSyncPassInvoiceTask extends BaseEtcTask<List<EtcInvoice>> {
    public NotSyncPassInvoiceTask(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/query-notsync-pass-invoice-byuser";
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
