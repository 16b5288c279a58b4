/*
 * Settings for a secured "/mobile/message/list/get" request that returns a List of SysMessage. It
 * takes MCS from HostTypes, while some sibling tasks use HostProvider.HostType.MCS directly.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.http.HostTypes;
import com.solnorix.etc.model.entities.SysMessage;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;
import java.util.List;

public class GetSysMessageListTask extends BaseEtcTask<List<SysMessage>> {

    public GetSysMessageListTask(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/message/list/get";
    }

    @Override
    protected HostProvider.HostType getHostType() {
        return HostTypes.MCS;
    }

    @Override
    public String getHost() {
        // getEnvHost is handed the MCS type from getHostType to pick the host string.
        return HostProvider.getEnvHost(getHostType());
    }

    @Override
    public Type getResultType() {
        // The TypeToken keeps the SysMessage element type, which erasure would otherwise drop.
        return new TypeToken<List<SysMessage>>() {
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
