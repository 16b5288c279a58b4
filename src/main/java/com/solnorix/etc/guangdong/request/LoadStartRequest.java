package com.solnorix.etc.guangdong.request;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.guangdong.bean.ResponseInstruction;

import java.lang.reflect.Type;

/**
 * Starts the load of a bill with the card's answers (loadtype, rechargeplatform).
 */
public class LoadStartRequest extends GuangDongRequest<ResponseInstruction> {
    public LoadStartRequest(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/gd-load-start";
    }

    @Override
    public Type getResultType() {
        return new TypeToken<ResponseInstruction>() {
        }.getType();
    }
}
