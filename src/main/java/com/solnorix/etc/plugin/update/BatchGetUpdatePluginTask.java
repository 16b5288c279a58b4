/*
 * Describes the request that fetches plugin update records in one batch. The request targets the
 * app-store host and parses its response into a list of UpdateInfo, without secured or encrypted
 * handling.
 */
package com.solnorix.etc.plugin.update;

import com.google.gson.reflect.TypeToken;
import com.solnorix.httptask.config.HttpTaskConfig;
import com.solnorix.httptask.task.BaseWLQQTask;
import com.solnorix.clientupdate.bean.UpdateInfo;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;
import java.util.List;

public class BatchGetUpdatePluginTask extends BaseWLQQTask<List<UpdateInfo>> {

    static {
        // Runs once, when the class is first loaded, and writes the same path that
        // getRemoteServiceAPIUrl returns into the shared HttpTaskConfig.
        HttpTaskConfig.setApiPath("/appstore/batch-get-update-plugin-record.do");
    }

    @Override
    public Type getResultType() {
        // The anonymous TypeToken subclass keeps the generic element type despite erasure, letting
        // Gson build a List of UpdateInfo.
        return new TypeToken<List<UpdateInfo>>() {
        }.getType();
    }

    @Override
    protected HostProvider.HostType getHostType() {
        return HostProvider.HostType.APP_STORE;
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/appstore/batch-get-update-plugin-record.do";
    }

    @Override
    public boolean isSecuredAction() {
        return false;
    }

    @Override
    public boolean isEncrypt() {
        return false;
    }

    @Override
    public boolean isNewEncrypt(String requestUrl) {
        return false;
    }

    @Override
    public boolean isSilent() {
        return true;
    }
}
