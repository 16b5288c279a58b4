/*
 * Settings for a secured "/mobile/saas/company/get-user-list" request on the MCS host type whose
 * result is a List of UserInfo.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.model.entities.UserInfo;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;
import java.util.List;

public class GetCompanyUserListTask extends BaseEtcTask<List<UserInfo>>{


    public GetCompanyUserListTask(Activity activity) {
        super(activity);
    }

    @Override
    public Type getResultType() {
        // The anonymous subclass keeps the UserInfo element type at runtime. List.class alone
        // would lose it to erasure, and Gson could not build UserInfo items.
        return new TypeToken<List<UserInfo>>() {
        }.getType();
    }

    @Override
    protected HostProvider.HostType getHostType() {
        return HostProvider.HostType.MCS;
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/saas/company/get-user-list";
    }

    @Override
    public boolean isSecuredAction() {
        return true;
    }
}
