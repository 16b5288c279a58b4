package com.solnorix.etc.guangdong.request;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.guangdong.bean.ResponseInstruction;

import java.lang.reflect.Type;

/**
 * Sends the card's answers and fetches the load instructions for a bill.
 */
public class LoadInstructionRequest extends GuangDongRequest<ResponseInstruction> {
    public LoadInstructionRequest(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/gd-load-instruction";
    }

    @Override
    public Type getResultType() {
        return new TypeToken<ResponseInstruction>() {
        }.getType();
    }
}
