/*
 * Queries a card's deposit records with caller-built parameters and hands either the parsed
 * EtcChargeRecordInfo or the error code to a ModelCallback, without a progress dialog.
 */
package com.solnorix.etc.model;

import android.app.Activity;
import android.support.v4.util.ArrayMap;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.http.task.BaseEtcTask;
import com.solnorix.etc.model.entities.EtcChargeRecordInfo;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;

import java.lang.reflect.Type;

public class ChargeRecordModel2 extends BaseModel2 {


    /**
     * The params map goes into the request unchanged, so the caller supplies every query field.
     */
    public void queryChargeRecords(Activity activity, ArrayMap<String, Object> params,
                                       final ModelCallback<EtcChargeRecordInfo> callback) {
        new BaseEtcTask<EtcChargeRecordInfo>(activity) {

            @Override
            public String getRemoteServiceAPIUrl() {
                return "/mobile/query-card-deposit-records";
            }

            @Override
            public Type getResultType() {
                return new TypeToken<EtcChargeRecordInfo>() {
                }.getType();
            }

            @Override
            protected void onSucceed(EtcChargeRecordInfo result) {
                deliver(result);
            }

            // The base success handler runs before the callback; on error the base handler
            // likewise runs before onFailure.
            protected void deliver(EtcChargeRecordInfo result) {
                super.onSucceed(result);
                callback.onSuccess(result);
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

            @Override
            protected boolean isShowProgressDialog() {
                return false;
            }
        }.execute(new TaskParams(params));
    }

}
