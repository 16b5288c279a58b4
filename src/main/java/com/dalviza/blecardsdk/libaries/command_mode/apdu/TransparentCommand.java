/*
 * Builds the A3 frame that passes a command through to the card.
 */
package com.dalviza.blecardsdk.libaries.command_mode.apdu;

import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.BaseCommand;
import com.util.HexUtil;

/**
 * 24 协议：透传给卡（帧类型 A3，应答 F0）。数据为 卡类型(1) 目标长度(1) 目标 指令；指令为空时给卡上电
 */
public class TransparentCommand extends BaseCommand {
    private final String command;
    private final String targetType;
    private final int cardType;

    public TransparentCommand(String command, String targetType, int cardType) {
        this.command = command;
        this.targetType = targetType;
        this.cardType = cardType;
    }

    /**
     * The outer length counts the whole payload: card type, target length, target and command.
     * With target 0102 and an empty command, the payload is 8 hex characters, so 4 bytes.
     */
    @Override
    public String getFrame() {
        String payload = HexUtil.intToHex(cardType, 2) + HexUtil.intToHex(targetType.length() / 2, 2) + targetType + command;
        return "A3" + HexUtil.intToHex(payload.length() / 2, 2) + payload;
    }
}
