/*
 * Base for a per-protocol channel to the card and device: subclasses implement the three abstract
 * sends, and CommandHandler turns each device reply into one ResultCallback call, with code 0 and
 * the reply data on success, or -1, null data and a message otherwise.
 */
package com.dalviza.blecardsdk.libaries.card_service.session;

import com.dalviza.blecardsdk.libaries.card_service.result.CardDataMap;
import com.dalviza.blecardsdk.libaries.card_service.result.ResultCallback;
import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.BaseCommand;
import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.CommandResponse;
import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.ResponseEntity;

/**
 * 一种协议下与卡和设备的通道
 */
public abstract class CardChannel {
    protected final CardService cardService;

    public CardChannel(CardService cardService) {
        this.cardService = cardService;
    }

    /** 发送卡片 APDU，应答数据在 JL_KEY_WORK_DATA */
    public abstract void sendCommand(String command, ResultCallback callback);

    /**
     * Sends command through the device channel to targetType; an empty command powers up the card,
     * which openCard relies on.
     */
    public abstract void sendChannelCommand(String command, String targetType, ResultCallback callback);

    public abstract void readDeviceInfo(String targetType, ResultCallback callback);

    /**
     * The name is dropped here, so results carry whatever name the two-argument overload uses.
     */
    public void sendCommand(String name, String command, ResultCallback callback) {
        sendCommand(command, callback);
    }

    /** 给卡上电（空的通道指令） */
    public void openCard(String targetType, ResultCallback callback) {
        sendChannelCommand("", targetType, callback);
    }

    /**
     * Null counts as failure; for example "9000" fails, while "00" or "0012" succeed.
     */
    protected static boolean isSuccess(String status) {
        return status != null && status.startsWith("00");
    }

    protected static String successMessage(String name) {
        return name + "成功";
    }

    protected static String failMessage(String name, String reason) {
        return name + "失败：" + reason;
    }

    protected static String exceptionMessage(String name, Exception e) {
        return name + "异常：" + e.getMessage();
    }

    /**
     * 把设备应答交给业务回调：状态以 00 开头为成功
     */
    public static class CommandHandler implements CommandResponse.Listener {
        protected final ResultCallback callback;
        protected final String commandName;

        public CommandHandler(ResultCallback callback, String commandName) {
            this.callback = callback;
            this.commandName = commandName;
        }

        /**
         * On success the reply data is wrapped in a CardDataMap with code 0; any other status
         * gives -1, null data and the status text in the message.
         */
        @Override
        public void onResponse(String operateName, BaseCommand command, int which, ResponseEntity responseEntity) {
            if (isSuccess(responseEntity.getStatus())) {
                callback.onResult(0, new CardDataMap(responseEntity.getData()), successMessage(commandName));
            } else {
                callback.onResult(-1, null, failMessage(commandName, "status = " + responseEntity.getStatus()));
            }
        }

        /**
         * Reached when the chain could not send, for example when there is no connection or the
         * write fails; a null callback is skipped.
         */
        @Override
        public void onError(String operateName, String reason) {
            if (callback != null) {
                callback.onResult(-1, null, failMessage(commandName, reason));
            }
        }
    }
}
