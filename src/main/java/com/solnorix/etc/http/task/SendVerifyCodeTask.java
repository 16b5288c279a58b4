/*
 * Requests an SMS verification code from the UC host. requestVerifyCode is the entry point: it
 * packs the mobile number, SMS type, send type and mobile-check flag into a parameter map, adds
 * the business department tag and executes the request. The call is unsecured, needs no session,
 * shows a progress dialog and returns a String.
 */
package com.solnorix.etc.http.task;

import android.app.Activity;

import com.solnorix.httptask.task.BaseWLQQTask;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class SendVerifyCodeTask extends BaseWLQQTask<String> {

    public SendVerifyCodeTask(Activity context) {
        super(context);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/user/send-verify-code";
    }

    @Override
    public boolean isSecuredAction() {
        return false;
    }

    @Override
    public boolean isNoSessionApi(String apiUrl) {
        return true;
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
        return String.class;
    }

    public void requestVerifyCode(String mobile, String smsType, String sendType, boolean checkMobile) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile",mobile);
        params.put("smsType",smsType);
        params.put("sendType",sendType);
        params.put("checkMobile",checkMobile);
        // Fixed on every call, so every code requested through this task is sent with bizDept etc.
        params.put("bizDept", "etc");
        execute(new TaskParams(params));
    }
}
