/*
 * Posts a device registration to the PUSH_DEVICE host as a silent, secured request with no
 * progress dialog and no parsed response body. Each time an instance is built, its initializer
 * also sets HttpTaskConfig's API path to the same post path.
 */
package com.solnorix.etc.push.task;

import com.solnorix.httptask.config.HttpTaskConfig;
import com.solnorix.httptask.task.BaseWLQQTask;
import com.solnorix.proxy.host.HostProvider;
import com.solnorix.etc.http.HostTypes;

import java.lang.reflect.Type;

/**
 * 设备注册
 */
public class DevicePostTask extends BaseWLQQTask<Void> {
    { HttpTaskConfig.setApiPath("/device/mobile/post"); }

    @Override
    protected HostProvider.HostType getHostType() {
        return HostTypes.PUSH_DEVICE;
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    protected boolean isShowProgressDialog() {
        return false;
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/device/mobile/post";
    }

    @Override
    public boolean isSecuredAction() {
        return true;
    }

    @Override
    public Type getResultType() {
        return Void.class;
    }
}
