/*
 * Sends one command formed with cardNumber. When the reply ends in 9000, it reports the reply's
 * first 8 characters as the service info with the channel's success code. Other outcomes report
 * -1, or the channel's code and message.
 */
package com.dalviza.blecardsdk.libaries.card_service.tasks;

import com.dalviza.blecardsdk.libaries.card_service.session.CardChannel;
import com.dalviza.blecardsdk.libaries.card_service.result.CardDataMap;
import com.dalviza.blecardsdk.libaries.card_service.result.ResultCallback;
import com.dalviza.blecardsdk.libaries.util.LogUtil;
import com.dalviza.blecardsdk.libaries.util.TimeoutCountDownLatch;

import etc.obu.service.ServiceStatus;

public class ReadCardNoTask extends BaseCardTask {
    private String cardNumber;

    public ReadCardNoTask(TimeoutCountDownLatch latch, CardChannel channel, String cardNumber, ServiceStatus status) {
        super(latch, channel, "", status);
        this.cardNumber = cardNumber;
    }

    @Override
    public void execute() {
        requestCardInfo();
    }

    private void requestCardInfo() {
        if (channel == null) {
            finish(-1, "");
            return;
        }
        // No openCard step comes before this command.
        channel.sendCommand("", "" + cardNumber, new ResultCallback() {
            @Override
            public void onResult(int resultCode, CardDataMap result, String msg) {
                if (resultCode == 0) {
                    if (isSuccessCode(result.getWorkData())) {
                        LogUtil.logDebug(this, "");
                        LogUtil.logDebugWithClass(ReadCardNoTask.this, "" + result.getWorkData());
                        // The reply must be at least 8 characters long; the first 8 are returned.
                        // For example, 0123456789AB9000 yields 01234567.
                        ReadCardNoTask.this.finish(resultCode, result.getWorkData().substring(0, 8));
                    } else {
                        ReadCardNoTask.this.finish(-1, "");
                    }
                } else {
                    ReadCardNoTask.this.finish(resultCode, msg);
                }
            }
        });
    }
}
