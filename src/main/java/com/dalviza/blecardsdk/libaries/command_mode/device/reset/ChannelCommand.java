package com.dalviza.blecardsdk.libaries.command_mode.device.reset;

import com.dalviza.blecardsdk.libaries.command_mode.wechat.protocol24.command.Wx24Command;
import com.util.HexUtil;

/**
 * 微信+24：通道指令（帧类型 A4，应答 F1）。数据为 卡类型(1) 目标长度(1) 目标 指令；指令为空时给卡上电
 */
public class ChannelCommand extends Wx24Command {
    private final String command;
    private final String targetType;
    private final int cardType;

    public ChannelCommand(String command, String targetType, int cardType) {
        this.command = command;
        this.targetType = targetType;
        this.cardType = cardType;
    }

    @Override
    public String getFrame() {
        String payload = HexUtil.intToHex(cardType, 2) + HexUtil.intToHex(targetType.length() / 2, 2) + targetType + command;
        return "A4" + HexUtil.intToHex(payload.length() / 2, 2) + payload;
    }
}
