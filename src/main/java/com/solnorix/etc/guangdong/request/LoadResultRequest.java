package com.solnorix.etc.guangdong.request;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.guangdong.bean.ResponseInstruction;

import java.lang.reflect.Type;

/**
 * Sends the card's answers to the load and fetches the closing instructions.
 */
public class LoadResultRequest extends GuangDongRequest<ResponseInstruction> {
    public LoadResultRequest(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/gd-load-result";
    }

    @Override
    public Type getResultType() {
        return new TypeToken<ResponseInstruction>() {
        }.getType();
    }
}
