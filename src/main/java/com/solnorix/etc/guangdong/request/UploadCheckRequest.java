package com.solnorix.etc.guangdong.request;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.guangdong.bean.UploadCheckResult;
import com.solnorix.etc.http.task.ToastErrorTask;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

/**
 * Uploads the card's final answers for a bill and order.
 */
public class UploadCheckRequest extends ToastErrorTask<UploadCheckResult> {
    public UploadCheckRequest(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/gd-upload-check";
    }

    @Override
    protected HostProvider.HostType getHostType() {
        return HostProvider.HostType.HOST;
    }

    @Override
    public Type getResultType() {
        return new TypeToken<UploadCheckResult>() {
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
