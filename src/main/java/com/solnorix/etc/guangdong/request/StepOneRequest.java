package com.solnorix.etc.guangdong.request;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.guangdong.bean.StepOne;
import com.solnorix.etc.http.task.ToastErrorTask;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

/**
 * Authentication step one: the recharger's random (random1, algorithmId).
 */
public class StepOneRequest extends ToastErrorTask<StepOne> {
    public StepOneRequest(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/gd-auth-step-one";
    }

    @Override
    protected HostProvider.HostType getHostType() {
        return HostProvider.HostType.HOST;
    }

    @Override
    public Type getResultType() {
        return new TypeToken<StepOne>() {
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
