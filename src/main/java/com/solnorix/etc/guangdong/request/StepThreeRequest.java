package com.solnorix.etc.guangdong.request;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.guangdong.bean.StepThree;

import java.lang.reflect.Type;

/**
 * Authentication step three: the recharger's HMAC.
 */
public class StepThreeRequest extends GuangDongRequest<StepThree> {
    public StepThreeRequest(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/gd-auth-step-three";
    }

    @Override
    public Type getResultType() {
        return new TypeToken<StepThree>() {
        }.getType();
    }
}
