/*
 * Settings for a secured "/mobile/pwd/modify.do" request on the MCS host type. It expects no
 * payload and reports itself as session-free for any path.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

public class ModifyPasswordTask extends BaseEtcTask<Void> {
    public ModifyPasswordTask(Activity activity) {
        super(activity);
    }

    @Override
    public Type getResultType() {
        // Plain Void.class is enough here, since there is no generic type to keep.
        return Void.class;
    }

    @Override
    protected HostProvider.HostType getHostType() {
        return HostProvider.HostType.MCS;
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/pwd/modify.do";
    }

    @Override
    public boolean isSecuredAction() {
        return true;
    }

    @Override
    public boolean isNoSessionApi(String apiUrl) {
        return true;
    }
}
