/*
 * Opens the card through the channel, then sends a command built by
 * CommandBuilder.buildReadCommand. When the reply ends in 9000, it copies the reply's work data
 * into the caller's CardData. Each step starts inside the previous step's callback, so the order
 * is fixed. Every path ends in finish, which writes the shared ServiceStatus and releases the
 * latch the caller waits on.
 */
package com.dalviza.blecardsdk.libaries.card_service.tasks;

import com.dalviza.blecardsdk.libaries.card_service.bean.CardData;
import com.dalviza.blecardsdk.libaries.card_service.session.CardChannel;
import com.dalviza.blecardsdk.libaries.card_service.result.CardDataMap;
import com.dalviza.blecardsdk.libaries.card_service.result.ResultCallback;
import com.dalviza.blecardsdk.libaries.command.CommandBuilder;
import com.dalviza.blecardsdk.libaries.util.LogUtil;
import com.dalviza.blecardsdk.libaries.util.TimeoutCountDownLatch;

import etc.obu.service.ServiceStatus;

public class AuthTask extends BaseCardTask {
    private String cardKey;
    /**
     * Caller-owned holder that receives the reply's work data through setData, but only when the
     * reply ends in 9000.
     */
    private CardData cardData;

    public AuthTask(TimeoutCountDownLatch latch, CardChannel channel, String cardKey, CardData cardData, ServiceStatus status) {
        super(latch, channel, "", status);
        this.cardKey = cardKey;
        this.cardData = cardData;
    }

    @Override
    public void execute() {
        requestSession();
    }

    private void requestSession() {
        if (channel == null) {
            finish(-1, "");
            return;
        }
        channel.openCard("", new ResultCallback() {
            @Override
            public void onResult(int resultCode, CardDataMap result, String msg) {
                if (resultCode == 0) {
                    LogUtil.logDebug(this, "");
                    // The command is sent only after a successful open; a failed open ends the
                    // task with the open's own code and message.
                    sendVerify();
                } else {
                    finish(resultCode, msg);
                }
            }
        });
    }

    private void sendVerify() {
        if (channel == null) {
            finish(-1, "");
            return;
        }
        String authCommand = CommandBuilder.buildReadCommand(
                "",
                0,
                0x37);
        channel.sendCommand("", authCommand, new ResultCallback() {
            @Override
            public void onResult(int resultCode, CardDataMap result, String msg) {
                if (resultCode == 0) {
                    if (isSuccessCode(result.getWorkData())) {
                        LogUtil.logDebug(this, "");
                        LogUtil.logDebugWithClass(AuthTask.this, "" + result.getWorkData());
                        cardData.setData(result.getWorkData());
                    } else {
                        finish(-1, "");
                        return;
                    }
                }

                // Reached both after storing the data and on any channel failure, so one finish
                // call covers both cases; the mismatch branch returns early so finish is not
                // called twice.
                finish(resultCode, msg);
            }
        });
    }
}
