/*
 * Sends the payload through the channel without opening the card first, and reports the reply. No
 * 9000 check is made, so any reply the channel accepts counts as success, and its raw work data
 * becomes the service info.
 */
package com.dalviza.blecardsdk.libaries.card_service.tasks;

import com.dalviza.blecardsdk.libaries.card_service.session.CardChannel;
import com.dalviza.blecardsdk.libaries.card_service.result.CardDataMap;
import com.dalviza.blecardsdk.libaries.card_service.result.ResultCallback;
import com.dalviza.blecardsdk.libaries.util.TimeoutCountDownLatch;

import etc.obu.service.ServiceStatus;

public class SendDataTask extends BaseCardTask {
    private String payload;

    public SendDataTask(TimeoutCountDownLatch latch, CardChannel channel, String payload, ServiceStatus status) {
        super(latch, channel, "", status);
        this.payload = payload;
    }

    @Override
    public void execute() {
        if (channel == null) {
            finish(-1, "");
            return;
        }
        channel.sendCommand("", payload, new ResultCallback() {
            @Override
            public void onResult(int resultCode, CardDataMap result, String msg) {
                if (resultCode == 0) {
                    // The service info carries the reply data on success and the channel's message
                    // on failure, so callers must check the code to tell which.
                    finish(resultCode, result.getWorkData());
                } else {
                    finish(resultCode, msg);
                }
            }
        });
    }
}
