/*
 * Requests a batch deposit check on the default host as a secured call. A blocking progress dialog
 * is shown while it runs, and the reply is parsed into BatchDepositInfo.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.model.entities.BatchDepositInfo;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

public class BatchDepositCheckTask extends BaseEtcTask<BatchDepositInfo> {
    public BatchDepositCheckTask(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/pay-first-check-deposit-batch";
    }

    @Override
    protected HostProvider.HostType getHostType() {
        return HostProvider.HostType.HOST;
    }

    @Override
    public Type getResultType() {
        // The anonymous TypeToken subclass captures the target type so the response parses into
        // BatchDepositInfo.
        return new TypeToken<BatchDepositInfo>() {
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
