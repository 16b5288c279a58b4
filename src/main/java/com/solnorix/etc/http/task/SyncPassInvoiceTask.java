/*
 * Lists invoices the user applied to sync that have passed review, using the inherited HOST host
 * type. The secured request runs with no progress dialog and parses into a list of EtcInvoice.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.model.entities.EtcInvoice;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 申请同步，并通过审核的发票信息
 */
public class SyncPassInvoiceTask extends BaseEtcTask<List<EtcInvoice>> {
    public SyncPassInvoiceTask(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/query-sync-pass-invoice-byuser";
    }

    @Override
    public Type getResultType() {
        return new TypeToken<List<EtcInvoice>>() {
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
