package com.solnorix.etc.guangdong.request;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.guangdong.bean.ResponseInstruction;
import com.solnorix.etc.http.task.ToastErrorTask;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

/**
 * Sends the card's answers and fetches the load instructions for a bill.
 */
public class LoadInstructionRequest extends ToastErrorTask<ResponseInstruction> {
    public LoadInstructionRequest(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/gd-load-instruction";
    }

    @Override
    protected HostProvider.HostType getHostType() {
        return HostProvider.HostType.HOST;
    }

    @Override
    public Type getResultType() {
        return new TypeToken<ResponseInstruction>() {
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
