/*
 * Sends a refusal of a pre-payment application to the default host as a secured request with a
 * blocking progress dialog. The server's reply comes back as a String.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

/**
 * 拒绝预充值
 */
public class RefusePrePaymentTask extends BaseEtcTask<String> {
    public RefusePrePaymentTask(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/refuse-pre-payment-apply";
    }

    @Override
    protected HostProvider.HostType getHostType() {
        // Restates HOST so that BaseEtcTask.getHost uses getEnvHost.
        return HostProvider.HostType.HOST;
    }

    @Override
    public Type getResultType() {
        return new TypeToken<String>() {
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
