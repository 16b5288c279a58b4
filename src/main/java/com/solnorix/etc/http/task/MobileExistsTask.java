/*
 * Checks with the UC host whether a mobile number is bound. It extends BaseWLQQTask directly, so
 * it skips BaseEtcTask's locked-device handler and custom dialog. The call is unsecured and
 * flagged as needing no session.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.solnorix.httptask.task.BaseWLQQTask;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

/**
 * 验证手机是否绑定
 */
public class MobileExistsTask extends BaseWLQQTask<Void> {

    public MobileExistsTask(Activity context) {
        super(context);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/exists";
    }

    @Override
    public boolean isSecuredAction() {
        return false;
    }

    @Override
    protected boolean isShowProgressDialog() {
        return true;
    }

    @Override
    protected HostProvider.HostType getHostType() {
        return HostProvider.HostType.UC;
    }

    @Override
    public Type getResultType() {
        // Void means no response body is parsed; callers learn the outcome only from the success
        // or error path.
        return Void.class;
    }

    @Override
    public boolean isNoSessionApi(String apiUrl) {
        return true;
    }

}
