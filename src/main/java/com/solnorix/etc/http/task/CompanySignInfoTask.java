/*
 * Defines a secured request that asks the is-sign-ent-invoice endpoint for one CompanySignInfo and
 * shows a progress dialog; unlike the tasks that use HostProvider.HostType.HOST, it is routed to
 * HostTypes.SUPPORT.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.http.HostTypes;
import com.solnorix.etc.model.entities.CompanySignInfo;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

/**
 * 查询企业发票签约信息
 */
public class CompanySignInfoTask extends BaseEtcTask<CompanySignInfo> {

    public CompanySignInfoTask(Activity context) {
        super(context);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/is-sign-ent-invoice";
    }

    @Override
    protected HostProvider.HostType getHostType() {
        // Takes the host type from the app's own HostTypes class rather than from the provider's
        // enum, so changing it moves this call to a different host type.
        return HostTypes.SUPPORT;
    }

    @Override
    public Type getResultType() {
        return new TypeToken<CompanySignInfo>() {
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
