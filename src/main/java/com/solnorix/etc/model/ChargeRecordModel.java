/*
 * Fetches the user's deposit records as a secured request without a progress dialog. The reply is
 * decoded as a list of ChargeRecord and passed through the base success handling before the
 * callback. Errors follow the same order: base handling, then onFailure with the ErrorCode.
 */
package com.solnorix.etc.model;

import android.app.Activity;
import android.support.v4.util.ArrayMap;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.http.task.BaseEtcTask;
import com.solnorix.etc.model.entities.ChargeRecord;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;

import java.lang.reflect.Type;
import java.util.List;

public class ChargeRecordModel extends BaseModel2 {

    public void queryDeposits(final Activity activity, ArrayMap params, final ModelCallback<List<ChargeRecord>> callback) {
        new BaseEtcTask(activity) {
            @Override
            protected void onSucceed(Object o) {
                // Casting and then calling handleList keeps super.onSucceed pointed at
                // BaseEtcTask, so this override is not re-entered.
                handleList((List<ChargeRecord>) o);
            }


            @Override
            protected boolean isShowProgressDialog() {
                return false;
            }

            @Override
            public String getRemoteServiceAPIUrl() {
                return "/mobile/query-deposits";
            }

            @Override
            public Type getResultType() {
                // A TypeToken keeps the List element type, which erasure would otherwise drop
                // before decoding.
                return new TypeToken<List<ChargeRecord>>() {
                }.getType();
            }


            protected void handleList(List<ChargeRecord> list) {
                super.onSucceed(list);
                callback.onSuccess(list);
            }

            @Override
            protected void onError(ErrorCode error) {
                super.onError(error);
                callback.onFailure(error);
            }

            @Override
            public boolean isSecuredAction() {
                return true;
            }
        }.execute(new TaskParams(params));
    }

}
