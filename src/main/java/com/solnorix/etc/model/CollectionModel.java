/*
 * Covers three secured collection requests: fee calculation, the record list and order creation.
 * Each is sent to the host read from the tms_host_string resource rather than the task's default
 * host. Each builds a BaseEtcTask whose result type is a plain class, casts the reply, runs the
 * base success handling and then calls the ModelCallback. Errors run the base handling and then
 * onFailure with the ErrorCode.
 */
package com.solnorix.etc.model;

import android.app.Activity;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.http.task.BaseEtcTask;
import com.solnorix.etc.model.entities.CollectionFee;
import com.solnorix.etc.model.entities.CollectionOrder;
import com.solnorix.etc.model.entities.CollectionRecordVO;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 款项CollectionModel
 */
public class CollectionModel extends BaseModel2 {

    /**
     * 请求手续费
     */
    public void calculatePoundage(final Activity activity,
                                  String money, final ModelCallback callback) {
        // The amount goes out under the key receivables, as the money string is given, with no
        // formatting.
        HashMap<String, Object> params = new HashMap<>();
        params.put("receivables", money);
        new BaseEtcTask(activity) {
            @Override
            protected void onSucceed(Object result) {
                handleFee((CollectionFee) result);
            }


            @Override
            public String getRemoteServiceAPIUrl() {
                // This path sits under /enterprise, unlike the /mobile paths of the other models,
                // and is resolved against the overridden host.
                return "/enterprise/mobile/receipt/calculate-poundage";
            }

            @Override
            public Type getResultType() {
                // A plain Class works as the Type here because CollectionFee has no generic
                // parameters to preserve.
                return CollectionFee.class;
            }

            @Override
            public String getHost() {
                // The host is read from the captured activity's resources each time the task asks
                // for it.
                return activity.getString(R.string.tms_host_string);
            }


            protected void handleFee(CollectionFee fee) {
                super.onSucceed(fee);
                callback.onSuccess(fee);
            }

            @Override
            protected boolean isShowProgressDialog() {
                return false;
            }

            @Override
            protected void onError(ErrorCode errorCode) {
                super.onError(errorCode);
                // Base error handling runs first, then the caller gets the same ErrorCode.
                callback.onFailure(errorCode);
            }

            @Override
            public boolean isSecuredAction() {
                return true;
            }
        }.execute(new TaskParams(params));

    }

    /**
     * 收款记录详情
     */
    public void queryCollectionRecords(final Activity activity,
                                       final boolean isRefresh, HashMap params, final ModelCallback callback) {
        // isRefresh only controls whether the progress dialog is shown; the params map is sent as
        // given.
        new BaseEtcTask(activity) {
            @Override
            protected void onSucceed(Object result) {
                handleRecords((CollectionRecordVO) result);
            }

            @Override
            protected boolean isShowProgressDialog() {
                return isRefresh;
            }

            @Override
            public String getRemoteServiceAPIUrl() {
                return "/enterprise/mobile/receipt/list";
            }

            @Override
            public Type getResultType() {
                return CollectionRecordVO.class;
            }


            // The callback receives records.datas, not the CollectionRecordVO wrapper.
            protected void handleRecords(CollectionRecordVO records) {
                super.onSucceed(records);
                callback.onSuccess(records.datas);
            }

            @Override
            public String getHost() {
                return activity.getString(R.string.tms_host_string);
            }

            @Override
            protected void onError(ErrorCode errorCode) {
                super.onError(errorCode);
                callback.onFailure(errorCode);
            }

            @Override
            public boolean isSecuredAction() {
                return true;
            }
        }.execute(new TaskParams(params));
    }

    /**
     * 创建款单
     */
    public void createCollectionOrder(final Activity activity,
                                      String money, String mark, String fee,
                                      final ModelCallback<CollectionOrder> callback) {

        // Sends the amount as receivables, the fee as poundage and the note as remark. The fee
        // string is passed through as given and is not recomputed here.
        HashMap<String, Object> params = new HashMap<>();
        params.put("receivables", money);
        params.put("poundage", fee);
        params.put("remark", mark);

        new BaseEtcTask(activity) {
            @Override
            protected void onSucceed(Object result) {
                // The cast matches getResultType. Routing through handleOrder makes
                // super.onSucceed reach BaseEtcTask rather than this override.
                handleOrder((CollectionOrder) result);
            }


            @Override
            public String getRemoteServiceAPIUrl() {
                return "/enterprise/mobile/receipt";
            }

            @Override
            public Type getResultType() {
                return CollectionOrder.class;
            }

            @Override
            public String getHost() {
                return activity.getString(R.string.tms_host_string);
            }


            protected void handleOrder(CollectionOrder order) {
                super.onSucceed(order);
                callback.onSuccess(order);
            }

            @Override
            protected void onError(ErrorCode errorCode) {
                super.onError(errorCode);
                callback.onFailure(errorCode);
            }

            @Override
            public boolean isSecuredAction() {
                return true;
            }
        }.execute(new TaskParams(params));
    }

}
