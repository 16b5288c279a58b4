/*
 * Settings for a secured "/mobile/delete-by-groupId" request on the ETCC host with a String
 * result. The task holds no fields of its own; every override returns a fixed value.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.http.HostTypes;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

public class DeleteGroupTask extends BaseEtcTask<String> {
    public DeleteGroupTask(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/delete-by-groupId";
    }

    @Override
    protected HostProvider.HostType getHostType() {
        return HostTypes.ETCC;
    }

    @Override
    public String getHost() {
        // HostProvider.getEnvHost turns the ETCC type from getHostType into the host string used
        // by this task.
        return HostProvider.getEnvHost(getHostType());
    }

    @Override
    public Type getResultType() {
        return new TypeToken<String>() {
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
