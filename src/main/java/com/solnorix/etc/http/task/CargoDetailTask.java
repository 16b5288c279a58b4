/*
 * Fetches cargo detail from the MS2 host as a secured request parsed into MS2CargoDetail, with no
 * progress dialog. Because MS2 is not the HOST type, BaseEtcTask.getHost leaves host selection for
 * this task to the parent class.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.http.HostTypes;
import com.solnorix.etc.model.entities.MS2CargoDetail;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

public class CargoDetailTask extends BaseEtcTask<MS2CargoDetail> {
    public CargoDetailTask(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/ms2/api/common/cargo/new/detail";
    }

    @Override
    protected HostProvider.HostType getHostType() {
        return HostTypes.MS2;
    }

    @Override
    public Type getResultType() {
        return new TypeToken<MS2CargoDetail>() {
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
