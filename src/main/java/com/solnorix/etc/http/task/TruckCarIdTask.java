/*
 * Looks up truck car id information on the default host as a secured request behind a progress
 * dialog, and parses the reply into TruckCarInfo.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.model.entities.TruckCarInfo;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

public class TruckCarIdTask extends BaseEtcTask<TruckCarInfo> {
    public TruckCarIdTask(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/query-truck-car-id";
    }

    @Override
    protected HostProvider.HostType getHostType() {
        // Returning HOST keeps host resolution on the getEnvHost path in BaseEtcTask.
        return HostProvider.HostType.HOST;
    }

    @Override
    public Type getResultType() {
        return new TypeToken<TruckCarInfo>() {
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
