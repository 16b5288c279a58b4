/*
 * Updates the device's version tag on the PUSH_DEVICE host as a silent, secured call with no
 * progress dialog and a Void result. PushRegistrar.uploadDeviceTag subclasses it anonymously to
 * pass success and errors on to a callback.
 */
package com.solnorix.etc.push.task;

import com.solnorix.httptask.task.BaseWLQQTask;
import com.solnorix.proxy.host.HostProvider;
import com.solnorix.etc.http.HostTypes;

import java.lang.reflect.Type;

/**
 * 更新版本标签接口
 */
public class DevicePutTask extends BaseWLQQTask<Void> {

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
        return "/device/mobile/put";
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
