/*
 * Sends a secured pre-payment deposit check, first adding location, channel and app details to the
 * caller's parameter map, and hands the decoded TradeOrder to the callback. An error meaning an
 * order already exists goes only to the callback, while other errors are left to the base
 * handling.
 */
package com.solnorix.etc.model;

import android.app.Activity;
import android.support.v4.util.ArrayMap;

import com.google.gson.reflect.TypeToken;
import com.solnorix.location.LocationStore;
import com.solnorix.etc.http.task.BaseEtcTask;
import com.solnorix.etc.model.entities.TradeOrder;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.mapapi.R;
import com.solnorix.model.AddressComponent;
import com.stats.reporter.StatsReporter;

import java.lang.reflect.Type;

/**
 * 预交费model
 */
public class PayFirstModel extends BaseModel2 {
    /**
     * params is changed in place, so the caller's map keeps the added keys after this returns.
     */
    public void payFirstCheckDeposit(final Activity activity, ArrayMap<String, Object> params, final ModelCallback callback) {
        AddressComponent addressComponent = LocationStore.getCurrentAddress();
        if (addressComponent != null) {
            // Longitude comes first, so 116.4 and 39.9 become "116.4,39.9". Without a current
            // address, neither location key is added.
            params.put("location", String.valueOf(addressComponent.getLongitude()) + "," + addressComponent.getLatitude());
            params.put("depositAddress", addressComponent.getFormattedAddress());

        }
        Object readerType = StatsReporter.getValue("ReaderType");
        // The key is added even when StatsReporter has no value, in which case it maps to null.
        params.put("depositChannel", readerType);
        Object app = StatsReporter.getValue("OwnerApp");
        // Falls back to the app_name string from com.solnorix.mapapi.R when no OwnerApp value is
        // recorded.
        params.put("depositApp", app == null ? activity.getString(R.string.app_name) : app);

        new BaseEtcTask(activity) {
            @Override
            protected void onSucceed(Object o) {
                handleOrderSuccess((TradeOrder) o);
            }


            @Override
            public Type getResultType() {
                return new TypeToken<TradeOrder>() {
                }.getType();
            }

            @Override
            public String getRemoteServiceAPIUrl() {
                return "/mobile/pay-first-check-deposit";
            }

            protected void handleOrderSuccess(TradeOrder tradeOrder) {
                super.onSucceed(tradeOrder);
                callback.onSuccess(tradeOrder);
            }

            @Override
            protected void onError(ErrorCode errorCode) {
                // Only EXISTS_ORDER reaches the callback, skipping the base handling. Any other
                // error gets the base handling, and the callback hears nothing.
                if (errorCode.getCode().equals(com.solnorix.etc.constanct.ErrorCode.EXISTS_ORDER.getmCode()))
                    callback.onFailure(errorCode);
                else
                    super.onError(errorCode);

            }

            @Override
            protected String getProgressDialogTitle() {
                return mActivity.getString(com.zalvonix.enterprise.R.string.charge_checking);
            }

            @Override
            public boolean isSecuredAction() {
                return true;
            }
        }.execute(new TaskParams(params));
    }
}
