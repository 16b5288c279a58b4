package com.solnorix.etc.guangdong.request;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.guangdong.bean.ChargeBill;
import com.solnorix.etc.http.task.ToastErrorTask;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

/**
 * Opens a charge bill for an order (cardNo, balance, money, orderNo, deviceno).
 */
public class ChargeBillRequest extends ToastErrorTask<ChargeBill> {
    public ChargeBillRequest(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/gd-charge-bill";
    }

    @Override
    protected HostProvider.HostType getHostType() {
        return HostProvider.HostType.HOST;
    }

    @Override
    public Type getResultType() {
        return new TypeToken<ChargeBill>() {
        }.getType();
    }

    @Override
    protected boolean isShowProgressDialog() {
        return false;
    }

    @Override
    public boolean isSecuredAction() {
        return true;
    }
}
