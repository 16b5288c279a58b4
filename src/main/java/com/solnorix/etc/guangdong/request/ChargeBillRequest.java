package com.solnorix.etc.guangdong.request;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.guangdong.bean.ChargeBill;

import java.lang.reflect.Type;

/**
 * Opens a charge bill for an order (cardNo, balance, money, orderNo, deviceno).
 */
public class ChargeBillRequest extends GuangDongRequest<ChargeBill> {
    public ChargeBillRequest(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/gd-charge-bill";
    }

    @Override
    public Type getResultType() {
        return new TypeToken<ChargeBill>() {
        }.getType();
    }
}
