/*
 * Fetches consumption data from the traffic-record host and passes either the parsed ConsumeEntity
 * or the error code to a ModelCallback, with no progress dialog.
 */
package com.solnorix.etc.model;

import android.app.Activity;
import android.support.v4.util.ArrayMap;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.http.HostTypes;
import com.solnorix.etc.http.task.BaseEtcTask;
import com.solnorix.etc.model.entities.ConsumeEntity;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

public class ConsumeModel extends BaseModel2 {

    /**
     * The parameters pass through unchanged, so the caller supplies all query fields.
     */
    public void queryConsumeByCardNo(Activity activity, ArrayMap<String, Object> params,
            final ModelCallback<ConsumeEntity> callback) {
        new BaseEtcTask<ConsumeEntity>(activity) {
            @Override
            protected HostProvider.HostType getHostType() {
                // Sends this request to the TRAFFIC_RECORD host instead of the task's default
                // host.
                return HostTypes.TRAFFIC_RECORD;
            }

            @Override
            public String getRemoteServiceAPIUrl() {
                return "/mobile/get-ent-pass-consume-by-cardno";
            }

            @Override
            public Type getResultType() {
                return new TypeToken<ConsumeEntity>() {
                }.getType();
            }

            @Override
            protected boolean isShowProgressDialog() {
                return false;
            }

            @Override
            protected void onSucceed(ConsumeEntity result) {
                deliver(result);
            }

            // Base handling runs before the callback on success, and before onFailure on error.
            protected void deliver(ConsumeEntity result) {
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
        }.execute(new TaskParams(params));
    }

}
