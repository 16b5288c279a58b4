/*
 * Asks the server whether an order with the same card number and amount already exists. The
 * decoded CheckOrder is handed to the callback after base success handling.
 */
package com.solnorix.etc.model;

import android.app.Activity;
import android.support.v4.util.ArrayMap;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.http.task.BaseEtcTask;
import com.solnorix.etc.model.entities.CheckOrder;
import com.solnorix.httptask.task.TaskParams;

import java.lang.reflect.Type;

public class CheckOrderModel extends BaseModel2 {

    /**
     * The raw ModelCallback means the callback receives an untyped CheckOrder. This task does not
     * override onError, so failures are handled only by BaseEtcTask and no onFailure call is made
     * here.
     */
    public void checkSameOrder(final Activity activity, final String cardNo,
                               final String amount, final ModelCallback callback) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        // Both values are sent as strings exactly as given.
        params.put("cardNo", cardNo);
        params.put("amount", amount);
        new BaseEtcTask(activity) {
            @Override
            protected void onSucceed(Object o) {
                handleOrder((CheckOrder) o);
            }


            @Override
            public String getRemoteServiceAPIUrl() {
                return "/mobile/check-same-order";
            }

            @Override
            public Type getResultType() {
                return new TypeToken<CheckOrder>() {
                }.getType();
            }


            protected void handleOrder(CheckOrder checkOrder) {
                super.onSucceed(checkOrder);
                callback.onSuccess(checkOrder);
            }

            @Override
            public boolean isSecuredAction() {
                return true;
            }
        }.execute(new TaskParams(params));
    }

}
