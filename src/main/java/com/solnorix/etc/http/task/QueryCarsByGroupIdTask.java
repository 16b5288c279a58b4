/*
 * Settings for a secured "/mobile/query-car-by-group-id" request on the ETCC host that yields a
 * List of ChargeCardInfo. Each override returns a constant, so one instance describes one call.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.http.HostTypes;
import com.solnorix.etc.model.entities.ChargeCardInfo;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;
import java.util.List;

public class QueryCarsByGroupIdTask extends BaseEtcTask<List<ChargeCardInfo>> {

    public QueryCarsByGroupIdTask(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/query-car-by-group-id";
    }

    @Override
    protected HostProvider.HostType getHostType() {
        return HostTypes.ETCC;
    }

    @Override
    public String getHost() {
        // Resolves the ETCC host through HostProvider.getEnvHost, using the type returned just
        // above.
        return HostProvider.getEnvHost(getHostType());
    }

    @Override
    public Type getResultType() {
        // The anonymous TypeToken subclass keeps List<ChargeCardInfo> whole at runtime. A raw List
        // type would leave Gson without the element class.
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
