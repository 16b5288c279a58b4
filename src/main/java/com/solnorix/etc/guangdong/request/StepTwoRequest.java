package com.solnorix.etc.guangdong.request;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.guangdong.bean.StepTwo;

import java.lang.reflect.Type;

/**
 * Authentication step two: the recharger's certificate, master key and signed random.
 */
public class StepTwoRequest extends GuangDongRequest<StepTwo> {
    public StepTwoRequest(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/gd-auth-step-two";
    }

    @Override
    public Type getResultType() {
        return new TypeToken<StepTwo>() {
        }.getType();
    }
}
