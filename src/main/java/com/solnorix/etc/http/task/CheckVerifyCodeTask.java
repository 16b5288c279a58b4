/*
 * Settings for a secured "/mobile/verifycode/check.do" request on the MCS host type with a String
 * result. No host or progress-dialog override is set here, so those come from BaseEtcTask.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

public class CheckVerifyCodeTask extends BaseEtcTask<String> {
    public CheckVerifyCodeTask(Activity activity) {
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
        return "/mobile/verifycode/check.do";
    }

    @Override
    public boolean isSecuredAction() {
        return true;
    }
}
