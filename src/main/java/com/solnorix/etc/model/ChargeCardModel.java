/*
 * Wraps three secured charge-card requests, each as a one-off BaseEtcTask subclass that names its
 * endpoint and the Gson type of the reply, then runs it with the given parameters. A successful
 * reply is cast to that type, passed through the base success handling and then handed to the
 * ModelCallback. Errors go through the base handling and then to onFailure. Only the existence
 * check and the delete show a progress dialog.
 */
package com.solnorix.etc.model;

import android.app.Activity;
import android.support.v4.util.ArrayMap;

import com.google.gson.reflect.TypeToken;
import com.zalvonix.enterprise.R;
import com.solnorix.etc.http.task.BaseEtcTask;
import com.solnorix.etc.model.entities.ChargeCardInfo;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class ChargeCardModel extends BaseModel2 {


    /**
     * The caller supplies the request parameters. The reply is decoded as one ChargeCardInfo, and
     * a progress dialog is shown while the request runs.
     */
    public void checkCardExist(final Activity activity, ArrayMap params, final ModelCallback<ChargeCardInfo> callback) {
        new BaseEtcTask(activity) {
            @Override
            protected void onSucceed(Object o) {
                // The cast relies on getResultType below. handleCardInfo exists so that
                // super.onSucceed reaches BaseEtcTask's version instead of re-entering this
                // override.
                handleCardInfo((ChargeCardInfo) o);
            }


            @Override
            protected boolean isShowProgressDialog() {
                return true;
            }

            @Override
            public String getRemoteServiceAPIUrl() {
                return "/mobile/check-van-card-exist";
            }

            @Override
            public Type getResultType() {
                return new TypeToken<ChargeCardInfo>() {
                }.getType();
            }


            protected void handleCardInfo(ChargeCardInfo cardInfo) {
                super.onSucceed(cardInfo);
                callback.onSuccess(cardInfo);
            }

            @Override
            protected void onError(ErrorCode error) {
                super.onError(error);
                // Base error handling runs first, then the callback receives the same ErrorCode.
                callback.onFailure(error);
            }

            @Override
            public boolean isSecuredAction() {
                return true;
            }
        }.execute(new TaskParams(params));
    }

    /**
     * Runs without a progress dialog and delivers the decoded record list unchanged to the
     * callback.
     */
    public void queryCardRecords(final Activity activity, ArrayMap params, final ModelCallback<List<ChargeCardInfo>> callback) {
        new BaseEtcTask(activity) {
            @Override
            protected void onSucceed(Object o) {
                handleList((List<ChargeCardInfo>) o);
            }


            @Override
            protected boolean isShowProgressDialog() {
                return false;
            }

            @Override
            public String getRemoteServiceAPIUrl() {
                return "/mobile/query-user-card-record";
            }

            @Override
            public Type getResultType() {
                // A TypeToken is needed because List<ChargeCardInfo> is erased at runtime; the
                // anonymous subclass preserves the element type for decoding.
                return new TypeToken<List<ChargeCardInfo>>() {
                }.getType();
            }


            protected void handleList(List<ChargeCardInfo> list) {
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


    /**
     * Identifies the record by its cardNo, vanNumber and color fields. The callback always
     * receives null on success, whatever the server returns.
     */
    public void deleteCardRecord(final Activity activity, ChargeCardInfo cardInfo, final ModelCallback<Void> callback) {
        Map<String, Object> params = new ArrayMap<>();
        params.put("cardNo", cardInfo.cardNo);
        params.put("vanNumber", cardInfo.vanNumber);
        params.put("color", cardInfo.color);
        new BaseEtcTask(activity) {
            @Override
            protected void onSucceed(Object o) {
                // The decoded reply is discarded; only the fact of success is reported.
                handleDeleteSuccess(null);
            }


            @Override
            public String getRemoteServiceAPIUrl() {
                return "/mobile/delete-user-card-record";
            }

            @Override
            public Type getResultType() {
                return new TypeToken<List<ChargeCardInfo>>() {
                }.getType();
            }

            @Override
            protected String getProgressDialogTitle() {
                return mActivity.getString(R.string.deleting);
            }

            @Override
            protected boolean isShowProgressDialog() {
                return true;
            }


            protected void handleDeleteSuccess(Void aVoid) {
                super.onSucceed(aVoid);
                callback.onSuccess(aVoid);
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
