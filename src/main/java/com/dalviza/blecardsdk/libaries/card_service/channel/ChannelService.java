/*
 * Sends card requests through CommandChain, using the device held by the shared cardService. Each
 * method builds a chain from a command object and a CommandEntity, then calls build, prepare and
 * execute in that order. The CommandEntity's CommandHandler turns the device response into one
 * ResultCallback call, so results arrive asynchronously rather than as return values. The public
 * sendCommand and sendChannelCommand overrides fix the card type to 1 and pass it to private
 * overloads. readDeviceInfo selects the target and parses the reply into a serial number and a
 * contract id.
 */
package com.dalviza.blecardsdk.libaries.card_service.channel;

import com.dalviza.blecardsdk.libaries.card_service.bean.DeviceInfo2;
import com.dalviza.blecardsdk.libaries.card_service.session.CardChannel;
import com.dalviza.blecardsdk.libaries.card_service.session.CardService;
import com.dalviza.blecardsdk.libaries.card_service.result.CardDataMap;
import com.dalviza.blecardsdk.libaries.card_service.result.ResultCallback;
import com.dalviza.blecardsdk.libaries.command_mode.apdu.SelectCommand;
import com.dalviza.blecardsdk.libaries.command_mode.apdu.TransparentCommand;
import com.dalviza.blecardsdk.libaries.command_mode.apdu.chain.ApduCommand;
import com.dalviza.blecardsdk.libaries.command_mode.apdu.chain.CommandChain;
import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.BaseCommand;
import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.CommandEntity;
import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.ResponseEntity;

public class ChannelService extends CardChannel {

    public ChannelService(CardService cardService) {
        super(cardService);
    }

    @Override
    public void sendCommand(String apdu, ResultCallback resultCallback) {
        // Card type 1 is the ICC, as the comment on the channel overload states; only the private
        // overload takes a type.
        sendCommand(apdu, 1, resultCallback);
    }

    private void sendCommand(final String apdu, int cardType, ResultCallback resultCallback) {
        new CommandChain.ChainBuilder()
                .setName(apdu)
                .setDevice(cardService.getDevice())
                .setCommand(new ApduCommand(apdu, "0012000000", cardType))
                .setCommandEntity(new CommandEntity(241, "回调" + apdu + "的结果", new CommandHandler(resultCallback, apdu) {
                    @Override
                    public void onResponse(String operateName, BaseCommand command, int which, ResponseEntity responseEntity) {
                        // Only the first two characters of the status decide the outcome, so the
                        // status must be at least two characters long or substring throws. A
                        // prefix of "00" yields code 0 and a CardDataMap holding the response data
                        // under the work-data key. Any other prefix, for example "6A", yields -1,
                        // null data and the message "status =6A".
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
    public void sendChannelCommand(String command,String targetType, ResultCallback resultCallback) {
        // Card type 1 (ICC) is fixed here, so callers of this override cannot reach the ESAM.
        sendChannelCommand(command,targetType, 1, resultCallback);
    }


    // cardType 1 selects the ICC, any other value the ESAM
    private void sendChannelCommand(final String command, final String targetType,int cardType,  ResultCallback resultCallback) {

        new CommandChain.ChainBuilder()
                .setName("通道指令【"+command+",类型："+ (cardType == 1 ? "ICC】": "ESAM】"))
                .setDevice(cardService.getDevice())
                .setCommand(new TransparentCommand(command,targetType,cardType))
                .setCommandEntity(new CommandEntity(240, "回调" + command + "结果", new CommandHandler(resultCallback, command)))
                .build()
                .prepare()
                .execute();
    }

    @Override
    public void readDeviceInfo(String targetType, ResultCallback resultCallback) {
        new CommandChain.ChainBuilder()
                .setName("")
                .setDevice(cardService.getDevice())
                .setCommand(new SelectCommand(targetType))
                .setCommandEntity(new CommandEntity(240, "回调" + targetType + "结果", new CommandHandler(resultCallback, targetType) {
                    @Override
                    public void onResponse(String operateName, BaseCommand command, int which, ResponseEntity responseEntity) {
                        // The try block turns any exception from parsing or filling the map into a
                        // -1 result carrying exceptionMessage, so the exception does not escape
                        // onResponse.
                        try {
                            if (isSuccess(responseEntity.getStatus())) {
                                // Channel replies use the parseChannelData parser, whereas
                                // ResetService reads its reply with parseResetData.
                                DeviceInfo2 deviceInfo = new DeviceInfo2().parseChannelData(responseEntity.getData());
                                CardDataMap dataMap = new CardDataMap();
                                dataMap.put("JL_KEY_DEVICE_INFO_SN",deviceInfo.getSn());
                                dataMap.put("JL_KEY_DEVICE_INFO_CONTRACTID",deviceInfo.getContractId());
                                // Each key and value is written to the debug log before the
                                // callback runs.
                                dataMap.logAll();
                                // A null callback drops the result, but parsing and logging still
                                // take place.
                                if (null != callback) {
                                    callback.onResult(0, dataMap,successMessage(commandName));
                                }

                            } else {
                                if (null != callback) {
                                    callback.onResult(-1, null,failMessage(commandName, "status != 0"));
                                }
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                            if (null != callback) {
                                callback.onResult(-1, null,exceptionMessage(commandName, e));
                            }
                        }

                    }


                }))
                .build()
                .prepare()
                .execute();
    }

}
