/*
 * On the POS code broadcast, sends the order number and payment identification code from the
 * intent's extras to the submit-ficode endpoint, and resubmits after a failure. On success it
 * broadcasts the pay action with gotoPay true. The third failure in a row broadcasts it with
 * gotoPay false and stops retrying. failureCount belongs to this receiver instance and is reset
 * when a new code arrives and on success.
 */
package com.solnorix.etc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;

import com.solnorix.etc.http.task.BaseEtcTask;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.httptask.task.TaskResult;

public class PosPayReceiver extends BroadcastReceiver {

    /**
     * Number of failed submissions for the current code; onError compares it with 3.
     */
    int failureCount = 0;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (!"hcb.wallet.pos.fi".equals(intent.getAction())) {
            return;
        }
        // 收到fi码，就清空之前的记录
        failureCount = 0;
        submitFiCode(context, intent);
    }

    private void submitFiCode(final Context context, final Intent intent) {
        Bundle bundle = intent.getExtras();
        // getExtras is used without a null check, so the intent must carry extras; a missing key
        // gives a null value, which is sent as it is.
        String orderNo = bundle.getString("orderNo");
        String fiNo = bundle.getString("fiNo");
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("orderNo", orderNo);
        params.put("payIdentifyCode", fiNo);
        new BaseEtcTask<Void>(null) {
            @Override
            protected void onSucceed(Void result) {
                super.onSucceed(result);
                Intent it = new Intent();
                it.setAction("hcb.wallet.pos.pay");
                it.putExtra("gotoPay", true);
                context.sendBroadcast(it);
                // 提交fi码成功，清空中断记录
                failureCount = 0;
            }

            @Override
            protected void onError(TaskResult.Status status) {
                // Both typed error callbacks go through the no-argument onError, so every kind of
                // failure counts once.
                onError();
            }

            @Override
            protected void onError(ErrorCode errorCodes) {
                onError();
            }

            /**
             * 是否需要继续提交fi码的逻辑
             */
            @Override
            protected void onError() {
                super.onError();
                failureCount++;
                // Example: failures 1 and 2 resubmit straight away with the same intent; failure 3
                // sends gotoPay false and makes no new request.
                if (failureCount == 3) {
                    Intent it = new Intent();
                    it.setAction("hcb.wallet.pos.pay");
                    it.putExtra("gotoPay", false);
                    context.sendBroadcast(it);
                } else {
                    // 提交fi码失败 && 失败次数未到3 重新提交fi码
                    submitFiCode(context, intent);
                }
            }

            @Override
            public String getRemoteServiceAPIUrl() {
                return "/mobile/submit-ficode";
            }

            @Override
            public boolean isSecuredAction() {
                return true;
            }
        }.execute(new TaskParams(params));
    }
}
