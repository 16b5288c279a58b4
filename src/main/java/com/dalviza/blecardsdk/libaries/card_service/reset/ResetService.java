/*
 * Drives card reset and related commands through ResetChain with the device from the shared
 * cardService, and always runs build, prepare and execute in that order. sendCommand resets the
 * card with a CardResetCommand of type 1 and wraps the reply data. sendChannelCommand sends a
 * ChannelCommand and leaves response handling to CommandHandler. readDeviceInfo sends a
 * ResetCommand and parses the reply with parseResetData into a serial number and a contract id. It
 * has no try block, so a parsing exception propagates out of onResponse.
 */
package com.dalviza.blecardsdk.libaries.card_service.reset;

import com.dalviza.blecardsdk.libaries.card_service.bean.DeviceInfo2;
import com.dalviza.blecardsdk.libaries.card_service.session.CardChannel;
import com.dalviza.blecardsdk.libaries.card_service.session.CardService;
import com.dalviza.blecardsdk.libaries.card_service.result.CardDataMap;
import com.dalviza.blecardsdk.libaries.card_service.result.ResultCallback;
import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.BaseCommand;
import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.CommandEntity;
import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.ResponseEntity;
import com.dalviza.blecardsdk.libaries.command_mode.device.reset.CardResetCommand;
import com.dalviza.blecardsdk.libaries.command_mode.device.reset.ChannelCommand;
import com.dalviza.blecardsdk.libaries.command_mode.device.reset.ResetCommand;
import com.dalviza.blecardsdk.libaries.command_mode.device.reset.chain.ResetChain;

public class ResetService extends CardChannel {


    public ResetService(CardService cardService) {
        super(cardService);
    }

    @Override
    public void sendCommand(String apdu, ResultCallback callback) {
        // Type 1 is fixed here, and the private overload labels type 1 as ICC and every other
        // value as ESAM.
        sendCommand(apdu,1, callback);
    }

    // type 1 selects the ICC, any other value the ESAM
    private void sendCommand(final String apdu, final int type, final ResultCallback callback) {
        new ResetChain.ResetBuilder()
                .setName("卡复位,类型："+ (type == 1 ? "ICC" : "ESAM"))
                .setDevice(cardService.getDevice())
                .setCommand(new CardResetCommand(apdu,type))
                .setCommandEntity(new CommandEntity(241, "回调" + apdu + "的结果", new CommandHandler(callback, apdu) {
                    @Override
                    public void onResponse(String operateName, BaseCommand command, int which, ResponseEntity responseEntity) {
                        // The status prefix "00" means success and the reply data is wrapped under
                        // the work-data key. Any other prefix gives -1, and a status shorter than
                        // two characters throws.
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
    public void sendChannelCommand(String commandHex,String targetType, ResultCallback callback) {
        // Type 1 (ICC) is fixed here, and the target type is passed through unchanged.
        sendChannelCommand(commandHex,targetType,1, callback);
    }

    private void sendChannelCommand(String commandHex, String targetType, int type, ResultCallback callback) {
        new ResetChain.ResetBuilder()
                .setName("通道指令【"+commandHex+",类型："+ (type == 1 ? "ICC】" : "ESAM】"))
                .setDevice(cardService.getDevice())
                .setCommand(new ChannelCommand(commandHex,targetType,type))
                .setCommandEntity(new CommandEntity(241, "回调" + commandHex + "的结果", new CommandHandler(callback, commandHex)))
                .build()
                .prepare()
                .execute();
    }

    @Override
    public void readDeviceInfo(String targetType, ResultCallback callback) {
        new ResetChain.ResetBuilder()
                .setName("")
                .setDevice(cardService.getDevice())
                .setCommand(new ResetCommand(targetType))
                .setCommandEntity(new CommandEntity(243, "回调" + targetType + "的结果", new CommandHandler(callback, targetType) {
                    @Override
                    public void onResponse(String operateName, BaseCommand command, int which, ResponseEntity responseEntity) {
                        // Nothing here catches exceptions, so a failure in parseResetData or in
                        // the getters leaves onResponse without any callback being invoked.
                        if (isSuccess(responseEntity.getStatus())) {
                            // Reset replies are read with parseResetData, not the channel parser,
                            // although the same two keys are filled.
                            DeviceInfo2 deviceInfo = new DeviceInfo2().parseResetData(responseEntity.getData());
                            CardDataMap dataMap = new CardDataMap();
                            dataMap.put("JL_KEY_DEVICE_INFO_SN",deviceInfo.getSn());
                            dataMap.put("JL_KEY_DEVICE_INFO_CONTRACTID",deviceInfo.getContractId());
                            dataMap.logAll();

                            if (null != callback) {
                                callback.onResult(0, dataMap, successMessage(commandName));
                            }
                        } else {
                            if (null != callback) {
                                callback.onResult(-1, null, failMessage(commandName, "status != 0"));
                            }
                        }

                    }
                }))
                .build()
                .prepare()
                .execute();
    }

}
