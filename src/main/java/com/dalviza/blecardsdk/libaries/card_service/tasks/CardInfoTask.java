/*
 * Runs a four-step card exchange and builds an info string from the last reply. It opens the card,
 * sends a fixed built command, sends the challenge with a byte-length prefix, and then sends a key
 * command built from cmdType, cmdParam, keyIndex and aux. Each step starts from the previous
 * step's success callback. A reply that does not end in 9000 ends the task with -1. The final
 * reply's fields, together with the serial and key index, are concatenated into the shared
 * ServiceStatus before the latch is released.
 */
package com.dalviza.blecardsdk.libaries.card_service.tasks;

import android.util.Log;

import com.dalviza.blecardsdk.libaries.card_service.session.CardChannel;
import com.dalviza.blecardsdk.libaries.card_service.result.CardDataMap;
import com.dalviza.blecardsdk.libaries.card_service.result.ResultCallback;
import com.dalviza.blecardsdk.libaries.command.CommandBuilder;
import com.dalviza.blecardsdk.libaries.protocol_mode.util.ProtocolUtil;
import com.dalviza.blecardsdk.libaries.util.LogUtil;
import com.dalviza.blecardsdk.libaries.util.TimeoutCountDownLatch;
import com.util.HexUtil;

import etc.obu.service.ServiceStatus;

public class CardInfoTask extends BaseCardTask {
    /**
     * Device serial, passed to HexUtil.calcAuthCode along with a slice of the reply, the card
     * number and the key-index hex.
     */
    private String deviceSn;
    /**
     * Characters from index 4 onward form the card number, used both in the output and in the auth
     * code calculation.
     */
    private String serial;
    private int keyIndex;
    private String aux;
    private String challenge;
    private String cmdType;
    private String cmdParam;

    public CardInfoTask(TimeoutCountDownLatch latch, CardChannel channel, String deviceSn, String serial, int keyIndex, String aux, String challenge, String cmdType, String cmdParam, ServiceStatus status) {
        super(latch, channel, "", status);
        this.deviceSn = deviceSn;
        this.serial = serial;
        this.keyIndex = keyIndex;
        this.aux = aux;
        this.challenge = challenge;
        this.cmdType = cmdType;
        this.cmdParam = cmdParam;
    }

    @Override
    public void execute() {
        requestChallenge();
    }

    private void requestChallenge() {
        if (channel == null) {
            finish(-1, "");
            return;
        }
        channel.openCard("", new ResultCallback() {
            @Override
            public void onResult(int resultCode, CardDataMap result, String msg) {
                if (resultCode == 0) {
                    LogUtil.logDebug(this, "");
                    requestAuth();
                } else {
                    finish(resultCode, msg);
                }
            }
        });
    }

    private void requestAuth() {
        if (channel == null) {
            finish(-1, "");
            return;
        }
        channel.sendCommand("", CommandBuilder.buildCommand(""), new ResultCallback() {
            @Override
            public void onResult(int resultCode, CardDataMap result, String msg) {
                if (resultCode == 0) {
                    if (isSuccessCode(result.getWorkData())) {
                        LogUtil.logDebug(this, "");
                        requestSignature();
                    } else {
                        finish(-1, "");
                    }
                } else {
                    finish(resultCode, msg);
                }
            }
        });
    }

    private void requestSignature() {
        if (channel == null) {
            finish(-1, "");
            return;
        }
        // The prefix is the byte length, which is half the hex character count. A 16-character
        // challenge gives intToHex(8, 2), and an odd length rounds down.
        String lenHex = HexUtil.intToHex(challenge.length() / 2, 2);
        channel.sendCommand("", lenHex + challenge, new ResultCallback() {
            @Override
            public void onResult(int resultCode, CardDataMap result, String msg) {
                if (resultCode == 0) {
                    if (isSuccessCode(result.getWorkData())) {
                        LogUtil.logDebug(this, "");
                        parseResult();
                    } else {
                        finish(-1, "");
                    }
                } else {
                    finish(resultCode, msg);
                }
            }
        });
    }

    private void parseResult() {
        if (channel == null) {
            finish(-1, "");
            return;
        }
        channel.sendCommand("", CommandBuilder.buildKeyCommand(cmdType, cmdParam, keyIndex, aux), new ResultCallback() {
            @Override
            public void onResult(int resultCode, CardDataMap result, String msg) {
                if (resultCode == 0) {
                    if (isSuccessCode(result.getWorkData())) {
                        LogUtil.logDebug(this, "");
                        LogUtil.logDebugWithClass(CardInfoTask.this, "" + result.getWorkData());

                        String cardInfo = result.getWorkData();
                        StringBuffer resultBuff = new StringBuffer();

                        // The success code is set directly instead of through finish, because the
                        // info string is written below and the latch is released only after that.
                        status.setServiceCode(0);

                        // The output is built in this order: card number from serial, decimal key
                        // index, reply characters 16–24, the decimal value of characters 0–8,
                        // characters 24–32, characters 8–12, and then the auth code if one was
                        // computed.
                        resultBuff.append("" + serial.substring(4));
                        resultBuff.append("" + keyIndex);
                        resultBuff.append("" + cardInfo.substring(16, 24));
                        long gateCardNoDecoded = 0;
                        try {
                            // Parses the first 8 hex characters as a number; for example, 000000FF
                            // appends 255. On a parse failure the stack trace is printed and 0 is
                            // appended instead.
                            gateCardNoDecoded = Long.parseLong(cardInfo.substring(0, 8), 16);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        resultBuff.append("" + gateCardNoDecoded);

                        resultBuff.append("" + cardInfo.substring(24, 32));

                        resultBuff.append("" + cardInfo.substring(8, 12));

                        String authCode = "";
                        String cardNumber = serial.substring(4);
                        // Key index converted to hex by ProtocolUtil.toHex with width argument 8,
                        // for use in the auth code calculation.
                        String keyHex = ProtocolUtil.toHex(keyIndex, 8);

                        if (cardInfo.length() >= 32) {
                            authCode = cardInfo.substring(24, 32);
                        }
                        if (!authCode.isEmpty()) {
                            Log.e("", deviceSn + "" + authCode + "" + cardNumber + "" + keyHex);
                            authCode = HexUtil.calcAuthCode(deviceSn, authCode, cardNumber, keyHex);
                            resultBuff.append("" + authCode);
                        }

                        // The same string goes to both message and service info, so a caller
                        // reading either one sees the result.
                        status.setMessage(resultBuff.toString());
                        status.setServiceInfo(resultBuff.toString());


                        // Releases the latch directly, because finish would overwrite the service
                        // info with its message argument.
                        latch.countDown();
                    } else {
                        finish(-1, "");
                    }
                } else {
                    finish(resultCode, msg);
                }
            }
        });
    }
}
