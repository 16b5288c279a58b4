/*
 * Settings for a secured "/mobile/saas/user/pwd/reset" request on the MCS host type with a String
 * result. Unlike ResetPasswordTask it does not override isNoSessionApi, so the session rule comes
 * from BaseEtcTask.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

public class ResetSaasUserPasswordTask extends BaseEtcTask<String> {
    public ResetSaasUserPasswordTask(Activity activity) {
        super(activity);
    }

    @Override
    public Type getResultType() {
        return new TypeToken<String>() {
        }.getType();
    }

    @Override
    protected HostProvider.HostType getHostType() {
        return HostProvider.HostType.MCS;
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/saas/user/pwd/reset";
    }

    @Override
    public boolean isSecuredAction() {
        return true;
    }
}
