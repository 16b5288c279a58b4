package com.solnorix.etc.guangdong.request;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.guangdong.bean.StepThree;
import com.solnorix.etc.http.task.ToastErrorTask;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

/**
 * Authentication step three: the recharger's HMAC.
 */
public class StepThreeRequest extends ToastErrorTask<StepThree> {
    public StepThreeRequest(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/gd-auth-step-three";
    }

    @Override
    protected HostProvider.HostType getHostType() {
        return HostProvider.HostType.HOST;
    }

    @Override
    public Type getResultType() {
        return new TypeToken<StepThree>() {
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
