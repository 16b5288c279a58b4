/*
 * Queries the open record of one card by its card number and delivers either the parsed
 * OpenCardRecord or the error code to a ModelCallback.
 */
package com.solnorix.etc.model;

import android.app.Activity;
import android.support.v4.util.ArrayMap;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.http.task.BaseEtcTask;
import com.solnorix.etc.model.entities.OpenCardRecord;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;

import java.lang.reflect.Type;

public class OpenCardRecordModel extends BaseModel2 {

    public void queryOpenCardRecord(Activity activity, String cardNo,
                                      final ModelCallback<OpenCardRecord> callback) {
        // The card number is the only parameter sent.
        ArrayMap<String, Object> params = new ArrayMap<String, Object>();
        params.put("cardNo", cardNo);
        // The progress dialog is not overridden, so the base task's default applies.
        new BaseEtcTask<OpenCardRecord>(activity) {

            @Override
            protected void onSucceed(OpenCardRecord result) {
                deliver(result);
            }

            // Base success handling runs before the callback; on error the base handler also runs
            // before onFailure.
            protected void deliver(OpenCardRecord result) {
                super.onSucceed(result);
                callback.onSuccess(result);
            }

            @Override
            protected void onError(ErrorCode error) {
                super.onError(error);
                callback.onFailure(error);
            }

            @Override
            public String getRemoteServiceAPIUrl() {
                return "/mobile/query-open-record";
            }

            @Override
            public Type getResultType() {
                return new TypeToken<OpenCardRecord>() {
                }.getType();
            }

            @Override
            public boolean isSecuredAction() {
                return true;
            }
        }.execute(new TaskParams(params));
    }

}
