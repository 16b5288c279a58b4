package com.solnorix.etc.guangdong.request;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.guangdong.bean.StepOne;

import java.lang.reflect.Type;

/**
 * Authentication step one: the recharger's random (random1, algorithmId).
 */
public class StepOneRequest extends GuangDongRequest<StepOne> {
    public StepOneRequest(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/gd-auth-step-one";
    }

    @Override
    public Type getResultType() {
        return new TypeToken<StepOne>() {
        }.getType();
    }
}
