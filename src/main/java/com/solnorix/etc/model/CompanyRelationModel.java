/*
 * Looks up a user's company relations on the UC host and reports either the parsed OrgRelation or
 * a failure through a ModelCallback. The domain and user ids are the only parameters. On success
 * and on both error paths the base task handler runs before the callback. A session-expiry error
 * code is the one case in which the callback is not called.
 */
package com.solnorix.etc.model;

import android.app.Activity;
import android.support.v4.util.ArrayMap;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.http.task.BaseEtcTask;
import com.solnorix.etc.model.entities.OrgRelation;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.proxy.host.HostProvider;

import java.lang.reflect.Type;

public class CompanyRelationModel extends BaseModel2 {

    /**
     * Sends the request to the UC host, not the task's default host. A server or network error
     * other than an expired session reaches callback.onFailure.
     */
    public void queryCompanyRelation(Activity activity, int domainId, long uid,
                                       final ModelCallback<OrgRelation> callback) {
        // Both values are sent as given, with the uid kept as a long.
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("domainId", domainId);
        params.put("userId", uid);

        new BaseEtcTask<OrgRelation>(activity) {
            @Override
            protected HostProvider.HostType getHostType() {
                return HostProvider.HostType.UC;
            }

            @Override
            public String getRemoteServiceAPIUrl() {
                return "/mobile/saas/user/company-relations";
            }

            @Override
            public Type getResultType() {
                return new TypeToken<OrgRelation>() {
                }.getType();
            }

            @Override
            protected void onSucceed(OrgRelation result) {
                deliver(result);
            }

            // Base success handling runs first, then the callback.
            protected void deliver(OrgRelation result) {
                super.onSucceed(result);
                callback.onSuccess(result);
            }

            @Override
            protected void onError(ErrorCode errorCode) {
                super.onError(errorCode);
                // An expired session is logged in again and the query run again.
                if (!ErrorCode.SESSION_EXPIRED.equals(errorCode)) {
                    callback.onFailure(errorCode);
                }
            }

            // A failure reported as a task status rather than an error code reaches the callback
            // as onFailure(null), so callers must accept a null error.
            @Override
            protected void onError(TaskResult.Status status) {
                super.onError(status);
                callback.onFailure(null);
            }

            @Override
            public boolean isSecuredAction() {
                return true;
            }
        }.execute(new TaskParams(params));
    }



}
