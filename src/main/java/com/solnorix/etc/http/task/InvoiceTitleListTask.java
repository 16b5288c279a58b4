/*
 * Fetches the user's invoice title list from the SUPPORT host as a secured request with a progress
 * dialog, parsed into InvoiceTitleResult.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.http.HostTypes;
import com.solnorix.etc.model.entities.InvoiceTitleResult;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

/**
 * 获得发票信息
 */
public class InvoiceTitleListTask extends BaseEtcTask<InvoiceTitleResult> {
    public InvoiceTitleListTask(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/get-title-list";
    }

    @Override
    protected HostProvider.HostType getHostType() {
        // SUPPORT is not HOST, so the base getHost leaves host choice to the parent class, unlike
        // the ETCC tasks, which force getEnvHost.
        return HostTypes.SUPPORT;
    }

    @Override
    public Type getResultType() {
        return new TypeToken<InvoiceTitleResult>() {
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
