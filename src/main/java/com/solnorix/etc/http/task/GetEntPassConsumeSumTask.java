/*
 * Settings for a secured "/mobile/get-ent-pass-consume-sum" request on the TRAFFIC_RECORD host
 * type, parsed into a ConsumeEntity. Only the host type is set here; the host string itself comes
 * from the inherited getHost.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.http.HostTypes;
import com.solnorix.etc.model.entities.ConsumeEntity;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

public class GetEntPassConsumeSumTask extends BaseEtcTask<ConsumeEntity> {

    public GetEntPassConsumeSumTask(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/get-ent-pass-consume-sum";
    }

    @Override
    protected HostProvider.HostType getHostType() {
        return HostTypes.TRAFFIC_RECORD;
    }

    @Override
    public Type getResultType() {
        // A non-generic target, so this TypeToken yields the same Type as ConsumeEntity.class.
        return new TypeToken<ConsumeEntity>() {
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
