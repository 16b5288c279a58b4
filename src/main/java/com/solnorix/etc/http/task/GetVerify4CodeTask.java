/*
 * Settings for a secured "/mobile/verify4code/get.do" request on the SMS host type. It expects no
 * payload and marks itself as usable without a session.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

public class GetVerify4CodeTask extends BaseEtcTask<Void> {
    public GetVerify4CodeTask(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/verify4code/get.do";
    }

    @Override
    public boolean isSecuredAction() {
        return true;
    }

    @Override
    protected boolean isShowProgressDialog() {
        return true;
    }

    @Override
    protected HostProvider.HostType getHostType() {
        return HostProvider.HostType.SMS;
    }

    @Override
    public Type getResultType() {
        // Void has no type parameters, so Void.class serves as the Type directly and no TypeToken
        // is needed.
        return Void.class;
    }

    @Override
    public boolean isNoSessionApi(String apiUrl) {
        // True for any apiUrl, because the argument is ignored.
        return true;
    }
}
