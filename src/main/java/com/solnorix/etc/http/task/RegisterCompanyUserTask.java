/*
 * Settings for a secured "/mobile/company/user/register" request sent to the ENTERPRISE_API host
 * type, with a String result. It is the only task here that overrides getSilentMode.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.http.HostTypes;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

public class RegisterCompanyUserTask extends BaseEtcTask<String> {

    public RegisterCompanyUserTask(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/company/user/register";
    }

    @Override
    protected HostProvider.HostType getHostType() {
        return HostTypes.ENTERPRISE_API;
    }

    @Override
    public String getHost() {
        // getEnvHost is given ENTERPRISE_API, so this request goes to a different host from the
        // ETCC tasks.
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

    @Override
    public int getSilentMode() {
        // SILENT_MODE_ALL is a constant inherited from the base task types. What it silences is
        // decided there, not in this class.
        return SILENT_MODE_ALL;
    }
}
