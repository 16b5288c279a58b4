/*
 * Settings for a secured "/mobile/query-group-name" request on the ETCC host whose reply is a List
 * of GroupInfo. Every override returns a fixed value.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.http.HostTypes;
import com.solnorix.etc.model.entities.GroupInfo;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;
import java.util.List;

public class QueryGroupNameTask extends BaseEtcTask<List<GroupInfo>>{

    public QueryGroupNameTask(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/query-group-name";
    }

    @Override
    protected HostProvider.HostType getHostType() {
        return HostTypes.ETCC;
    }

    @Override
    public String getHost() {
        // getEnvHost maps the ETCC type from getHostType to the host string for this request.
        return HostProvider.getEnvHost(getHostType());
    }

    @Override
    public Type getResultType() {
        // Gson needs this anonymous TypeToken to know the list holds GroupInfo; List.class alone
        // carries no element type.
        return new TypeToken<List<GroupInfo>>() {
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
