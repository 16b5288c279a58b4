/*
 * Sends commands through CipherChain with the device from the shared cardService, and always runs
 * build, prepare and execute in that order. sendCommand wraps the hex in a PlainCommand.
 * sendChannelCommand sends a CipherCommand with type 0, which is plain text. Both report a result
 * from the first two characters of the status. readDeviceInfo goes through sendCipherWithCallback,
 * which sends a CipherSessionCommand and handles status checks and exceptions itself. Only the
 * parsing of a successful reply is left to a CipherCallback.
 */
package com.dalviza.blecardsdk.libaries.card_service.cipher;

import com.dalviza.blecardsdk.libaries.card_service.session.CardChannel;
import com.dalviza.blecardsdk.libaries.card_service.session.CardService;
import com.dalviza.blecardsdk.libaries.card_service.result.CardDataMap;
import com.dalviza.blecardsdk.libaries.card_service.result.ResultCallback;
import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.BaseCommand;
import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.CommandEntity;
import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.ResponseEntity;
import com.dalviza.blecardsdk.libaries.command_mode.device.cipher.CipherCommand;
import com.dalviza.blecardsdk.libaries.command_mode.device.cipher.CipherSessionCommand;
import com.dalviza.blecardsdk.libaries.command_mode.device.cipher.PlainCommand;
import com.dalviza.blecardsdk.libaries.command_mode.device.cipher.chain.CipherChain;

public class CipherService extends CardChannel {


    public CipherService(CardService cardService) {
        super(cardService);
    }


    @Override
    public void sendCommand(String commandHex, ResultCallback callback) {
        new CipherChain.CipherBuilder()
                .setName("")
                .setDevice(cardService.getDevice())
                .setCommand(new PlainCommand(commandHex))
                .setCommandEntity(new CommandEntity(241, "回调" + commandHex + "的结果", new CommandHandler(callback, commandHex) {
                    @Override
                    public void onResponse(String operateName, BaseCommand command, int which, ResponseEntity responseEntity) {
                        // The outcome depends only on the status prefix: "00" gives code 0 and the
                        // data wrapped under the work-data key, and anything else gives -1 with
                        // the prefix in the message. A status shorter than two characters makes
                        // substring throw.
                        String sw12 = responseEntity.getStatus().substring(0,2);
                        if (sw12.equals("00")) {
                            callback.onResult(0, new CardDataMap(responseEntity.getData()), successMessage(commandName));
                        } else {
                            callback.onResult(-1, null, failMessage(commandName, "status =" + sw12));
                        }
                    }
                }))
                .build()
                .prepare()
                .execute();

    }

    @Override
    public void sendChannelCommand(String command,String target, ResultCallback resultCallback) {
        // Type 0 selects plain text, so this override never sends cipher text.
        sendChannelCommand(command,target,0, resultCallback);
    }

    // type 0 sends plain text, any other value cipher text
    private void sendChannelCommand(String command,String target,int type, final ResultCallback resultCallback) {
        new CipherChain.CipherBuilder()
                .setName("通道指令【"+command+"，类型："+ (type == 0 ?  "明文】" : "密文】"))
                .setDevice(cardService.getDevice())
                .setCommand(new CipherCommand(command, target,type))
                .setCommandEntity(new CommandEntity(240, "回调" + command + "结果", new CommandHandler(resultCallback, command) {
                    @Override
                    public void onResponse(String operateName, BaseCommand command, int which, ResponseEntity responseEntity) {
                        String sw12 = responseEntity.getStatus().substring(0,2);
                        if (sw12.equals("00")) {
                            callback.onResult(0, new CardDataMap(responseEntity.getData()), successMessage(commandName));
                        } else {
                            callback.onResult(-1, null, failMessage(commandName, "status =" + sw12));
                        }
                    }
                }))
                .build()
                .prepare()
                .execute();
    }

    @Override
    public void readDeviceInfo(final String command, final ResultCallback callback) {


        // The caller's argument is sent as the command with session hex "C0" and data type 244,
        // and the reply yields only a serial number, with no contract id.
        sendCipherWithCallback(command, 244, "C0", callback, new CipherCallback() {
            @Override
            public void onResult(ResultCallback handlerCallback, String operateName, String result) {
                CardDataMap dataMap = new CardDataMap();
                // The first two characters of the response data are dropped, so data "AB1234"
                // gives the serial number "1234". Data shorter than two characters throws here,
                // and the helper's try block reports that as a -1 exception result.
                dataMap.put("JL_KEY_DEVICE_INFO_SN",result.substring(2));
                dataMap.logAll();
                if (null != callback) {
                    callback.onResult(0, dataMap, successMessage(operateName));
                }
            }
        });


    }


    // 发送指令
    private void sendCipherWithCallback(final String command, int dataType, String sessionHex, final ResultCallback callback, final CipherCallback cipherCallback) {
        // The dataType argument goes into the CommandEntity and sessionHex into the
        // CipherSessionCommand. A failed status or any exception is reported to callback with -1.
        // On success the helper calls nothing but cipherCallback, so the CipherCallback must
        // report the result itself.
        new CipherChain.CipherBuilder()
                .setName("")
                .setDevice(cardService.getDevice())
                .setCommand(new CipherSessionCommand(command, sessionHex))
                .setCommandEntity(new CommandEntity(dataType, "回调" + command + "结果", new CommandHandler(callback, command) {

                    @Override
                    public void onResponse(String operateName, BaseCommand command, int which, ResponseEntity responseEntity) {
                        try {
                            if (isSuccess(responseEntity.getStatus())) {

                                // The raw response data is passed on together with commandName, so
                                // the CipherCallback can build its success message without its own
                                // handler.
                                cipherCallback.onResult(callback, commandName, responseEntity.getData());

                            } else {
                                if (null != callback) {
                                    callback.onResult(-1, null, failMessage(commandName, "status != 0"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (null != callback) {
                                callback.onResult(-1, null, exceptionMessage(commandName, e));
                            }
                        }

                    }
                }))
                .build()
                .prepare()
                .execute();
    }

    /**
     * Receives the caller's ResultCallback, the operation name and the raw response data string
     * for a successful cipher reply.
     */
    interface CipherCallback {
        void onResult(ResultCallback callback, String operateName, String result);
    }
}
