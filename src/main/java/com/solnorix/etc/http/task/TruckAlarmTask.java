/*
 * Defines a secured request to the enterprise truck-alarm endpoint that reads the reply as a list
 * of AlarmEventBean and shows a progress dialog. It targets HostTypes.VEH and overrides getHost,
 * so the host comes from HostProvider.getEnvHost for that type.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.http.HostTypes;
import com.solnorix.etc.model.entities.AlarmEventBean;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 查询车辆告警信息
 */
public class TruckAlarmTask extends BaseEtcTask<List<AlarmEventBean>> {

    public TruckAlarmTask(Activity context) {
        super(context);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/enterprise/truck-alarm";
    }

    @Override
    protected HostProvider.HostType getHostType() {
        return HostTypes.VEH;
    }

    /**
     * Looks up the host from getHostType on every call, so changing the host type also changes the
     * host that is returned.
     */
    @Override
    public String getHost() {
        return HostProvider.getEnvHost(getHostType());
    }

    @Override
    public Type getResultType() {
        return new TypeToken<List<AlarmEventBean>>() {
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
