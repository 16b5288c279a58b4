/*
 * Fetches the user's count of unsynced invoices from the inherited default HOST as a secured call
 * with no progress dialog.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class NotSyncInvoiceCountTask extends BaseEtcTask<String> {
    public NotSyncInvoiceCountTask(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/query-notsync-invoice-count-byuser";
    }

    @Override
    public Type getResultType() {
        // The count arrives as text, so callers must parse it themselves.
        return new TypeToken<String>() {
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
