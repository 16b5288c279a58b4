/*
 * Settings for a secured "/mobile/query-by-van-number" request on the ETCC host. It parses into
 * the same List of ChargeCardInfo as QueryCarsByGroupIdTask; only the path differs.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.http.HostTypes;
import com.solnorix.etc.model.entities.ChargeCardInfo;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;
import java.util.List;

public class QueryChargeCardsByVanNumberTask extends BaseEtcTask<List<ChargeCardInfo>>{

    public QueryChargeCardsByVanNumberTask(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/query-by-van-number";
    }

    @Override
    protected HostProvider.HostType getHostType() {
        return HostTypes.ETCC;
    }

    @Override
    public String getHost() {
        // The host comes from getEnvHost on the ETCC type, so editing getHostType is enough to
        // retarget the request.
        return HostProvider.getEnvHost(getHostType());
    }

    @Override
    public Type getResultType() {
        // Keeps the generic element type that erasure would remove, so each list entry is built as
        // a ChargeCardInfo.
        return new TypeToken<List<ChargeCardInfo>>() {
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
