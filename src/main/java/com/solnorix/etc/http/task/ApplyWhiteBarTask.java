/*
 * Settings for one secured request to "/mobile/apply-white-bar" whose reply is read as an
 * ApplyWriteResult. Each override returns a constant, so BaseEtcTask reads the path, host, result
 * type and flags from here.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.http.HostTypes;
import com.solnorix.etc.model.entities.ApplyWriteResult;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

public class ApplyWhiteBarTask extends BaseEtcTask<ApplyWriteResult> {

    public ApplyWhiteBarTask(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/apply-white-bar";
    }

    @Override
    protected HostProvider.HostType getHostType() {
        return HostTypes.ETCC;
    }

    @Override
    public String getHost() {
        // Looks up the host for the ETCC type through HostProvider.getEnvHost, so changing
        // getHostType also moves this request.
        return HostProvider.getEnvHost(getHostType());
    }

    @Override
    public Type getResultType() {
        return new TypeToken<ApplyWriteResult>() {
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
