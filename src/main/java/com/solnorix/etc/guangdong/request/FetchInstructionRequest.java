package com.solnorix.etc.guangdong.request;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.guangdong.bean.ResponseInstruction;

import java.lang.reflect.Type;

/**
 * Fetches the instructions that open a load on the card (sessionId).
 */
public class FetchInstructionRequest extends GuangDongRequest<ResponseInstruction> {
    public FetchInstructionRequest(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/gd-fetch-instruction";
    }

    @Override
    public Type getResultType() {
        return new TypeToken<ResponseInstruction>() {
        }.getType();
    }
}
