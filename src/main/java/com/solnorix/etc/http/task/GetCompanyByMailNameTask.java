/*
 * Settings for a secured "/mobile/get-company-by-mail-name" request on the ETCC host that returns
 * a Company. Besides the usual constants, it overrides the encryption and session hooks. It is the
 * only task here that turns on isEncrypt and isNewEncrypt.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.http.HostTypes;
import com.solnorix.etc.model.entities.Company;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

public class GetCompanyByMailNameTask extends BaseEtcTask<Company> {

    public GetCompanyByMailNameTask(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/get-company-by-mail-name";
    }

    @Override
    protected HostProvider.HostType getHostType() {
        return HostTypes.ETCC;
    }

    @Override
    public String getHost() {
        return HostProvider.getEnvHost(getHostType());
    }

    @Override
    public Type getResultType() {
        return new TypeToken<Company>() {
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
    public boolean isEncrypt() {
        return true;
    }

    @Override
    public boolean isNewEncrypt(String apiUrl) {
        // Returns true for any apiUrl, including null, because the argument is never read.
        return true;
    }

    @Override
    public boolean isNoSessionApi(String apiUrl) {
        // Returns false whatever path is passed, so this request is never marked as session-free.
        return false;
    }
}
