/*
 * Fetches the user's card record list from the SUPPORT host as a secured request with a progress
 * dialog, and parses it into InvoiceCardResult.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.http.HostTypes;
import com.solnorix.etc.model.entities.InvoiceCardResult;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

/**
 * 获得该用户的发票记录（是否申请发票）
 */
public class UserCardRecordTask extends BaseEtcTask<InvoiceCardResult> {
    public UserCardRecordTask(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/list-user-card-record";
    }

    @Override
    protected HostProvider.HostType getHostType() {
        // Because SUPPORT is not HOST, the base getHost leaves host choice to the parent class.
        return HostTypes.SUPPORT;
    }

    @Override
    public Type getResultType() {
        return new TypeToken<InvoiceCardResult>() {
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
