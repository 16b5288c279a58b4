/*
 * Settings for a secured "/mobile/deposit-success" request with no payload. Unlike most tasks
 * here, it overrides neither the host type nor the host, so both come from BaseEtcTask.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class DepositSuccessTask extends BaseEtcTask<Void> {

    public DepositSuccessTask(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/deposit-success";
    }

    @Override
    public Type getResultType() {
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
