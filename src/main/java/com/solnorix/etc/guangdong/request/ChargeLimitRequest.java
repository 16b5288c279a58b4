package com.solnorix.etc.guangdong.request;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.guangdong.bean.ChargeLimit;

import java.lang.reflect.Type;

/**
 * Asks whether the Guangdong card (cardNo, balance) may be charged.
 */
public class ChargeLimitRequest extends GuangDongRequest<ChargeLimit> {
    public ChargeLimitRequest(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/gd-charge-limit";
    }

    @Override
    public Type getResultType() {
        return new TypeToken<ChargeLimit>() {
        }.getType();
    }
}
