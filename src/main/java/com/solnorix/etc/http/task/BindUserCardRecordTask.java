/*
 * Settings for a secured "/mobile/bind-user-card-record" request that returns no payload. Each
 * method returns a constant, so the task keeps no state beyond what BaseEtcTask holds.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.http.HostTypes;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

public class BindUserCardRecordTask extends BaseEtcTask<Void> {

    public BindUserCardRecordTask(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/bind-user-card-record";
    }

    @Override
    public Type getResultType() {
        return new TypeToken<Void>() {
        }.getType();
    }

    @Override
    protected HostProvider.HostType getHostType() {
        return HostTypes.ETCC;
    }

    @Override
    public String getHost() {
        // The host is looked up from the ETCC type through getEnvHost, which keeps the host tied
        // to whatever getHostType returns.
        return HostProvider.getEnvHost(getHostType());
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
