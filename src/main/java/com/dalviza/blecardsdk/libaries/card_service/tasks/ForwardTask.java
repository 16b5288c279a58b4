/*
 * Opens the card through the channel and reports the open's result code and message unchanged
 * through finish; no further commands follow. A null channel ends the task at once with -1.
 */
package com.dalviza.blecardsdk.libaries.card_service.tasks;

import com.dalviza.blecardsdk.libaries.card_service.session.CardChannel;
import com.dalviza.blecardsdk.libaries.card_service.result.CardDataMap;
import com.dalviza.blecardsdk.libaries.card_service.result.ResultCallback;
import com.dalviza.blecardsdk.libaries.util.TimeoutCountDownLatch;

import etc.obu.service.ServiceStatus;

public class ForwardTask extends BaseCardTask {
    public ForwardTask(TimeoutCountDownLatch latch, CardChannel channel, ServiceStatus status) {
        super(latch, channel, "", status);
    }

    @Override
    public void execute() {
        forwardRequest();
    }

    private void forwardRequest() {
        if (channel == null) {
            finish(-1, "");
            return;
        }
        channel.openCard("", new ResultCallback() {
            @Override
            public void onResult(int resultCode, CardDataMap result, String msg) {
                // Success and failure both pass straight through, so callers see the channel's own
                // code.
                finish(resultCode, msg);
            }
        });
    }
}
