/*
 * Settings for a secured "/mobile/bind-title" request that expects no payload (Void). Only the
 * SUPPORT host type is set here; getHost is inherited from BaseEtcTask.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.http.HostTypes;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

public class BindTitleTask extends BaseEtcTask<Void> {

    public BindTitleTask(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/bind-title";
    }

    @Override
    protected HostProvider.HostType getHostType() {
        return HostTypes.SUPPORT;
    }

    @Override
    public Type getResultType() {
        // Gson captures a type through an anonymous TypeToken subclass; for Void this gives the
        // same Type as Void.class.
        return new TypeToken<Void>() {}.getType();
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
