/*
 * After a deposit, posts the caller's deposit details together with the card's record history,
 * which CardHandleClient builds as JSON, as a secured call without a progress dialog.
 */
package com.solnorix.etc.model;

import android.app.Activity;
import android.support.v4.util.ArrayMap;

import com.solnorix.etc.card2.CardHandleClient;
import com.solnorix.etc.http.task.BaseEtcTask;
import com.solnorix.httptask.task.TaskParams;

/**
 * 充值成功后上传充值记录
 */

public class DepositSuccessModel extends BaseModel2 {

    public void reportDepositSuccess(Activity activity, ArrayMap<String, Object> params,
                                       String cardNo) {
        // A null map is replaced with a new one; otherwise the caller's map is modified in place,
        // and any existing depositHistory or cardNo entries are overwritten.
        if (params == null) {
            params = new ArrayMap<>();
        }

        params.put("depositHistory", CardHandleClient.buildRecordsJson(cardNo));
        params.put("cardNo", cardNo);

        // With no result type or success and error overrides, only the base task handles the
        // response.
        new BaseEtcTask<Void>(activity) {

            @Override
            protected boolean isShowProgressDialog() {
                return false;
            }

            @Override
            public String getRemoteServiceAPIUrl() {
                return "/mobile/deposit-success";
            }

            @Override
            public boolean isSecuredAction() {
                return true;
            }
        }.execute(new TaskParams(params));
    }

}
