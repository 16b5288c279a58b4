/*
 * Settings for a secured "/mobile/sign-ent-invoice" request on the SUPPORT host type with no
 * result payload. The host string is not overridden, so it comes from BaseEtcTask.
 * SignEntProtocolTask, by contrast, targets ETCC.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.http.HostTypes;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

/**
 * Task:签署发票
 */

public class SignEntInvoiceTask extends BaseEtcTask<Void> {
    public SignEntInvoiceTask(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/sign-ent-invoice";
    }

    @Override
    protected HostProvider.HostType getHostType() {
        return HostTypes.SUPPORT;
    }

    @Override
    public Type getResultType() {
        // TypeToken of Void, equivalent to Void.class, so no payload is parsed.
        return new TypeToken<Void>() {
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
