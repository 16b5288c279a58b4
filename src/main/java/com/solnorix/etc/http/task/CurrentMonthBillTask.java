/*
 * Queries the enterprise's current-month bill from the ETCC host. The request is secured, shows a
 * progress dialog and parses into EtcBill.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.http.HostTypes;
import com.solnorix.etc.model.entities.EtcBill;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

public class CurrentMonthBillTask extends BaseEtcTask<EtcBill> {

    public CurrentMonthBillTask(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/query-ent-currmonth-bill";
    }

    @Override
    protected HostProvider.HostType getHostType() {
        return HostTypes.ETCC;
    }

    @Override
    public String getHost() {
        // Overridden because BaseEtcTask uses getEnvHost only for HOST. Without this override,
        // ETCC would fall through to the parent's host lookup instead of the environment host.
        return HostProvider.getEnvHost(getHostType());
    }

    @Override
    public Type getResultType() {
        return new TypeToken<EtcBill>() {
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
