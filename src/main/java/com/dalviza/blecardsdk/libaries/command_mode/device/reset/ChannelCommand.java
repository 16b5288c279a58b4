/*
 * Builds the A4 channel frame by reusing TransparentCommand's encoding.
 */
package com.dalviza.blecardsdk.libaries.command_mode.device.reset;

import com.dalviza.blecardsdk.libaries.command_mode.apdu.TransparentCommand;
import com.dalviza.blecardsdk.libaries.command_mode.wechat.protocol24.command.Wx24Command;

/**
 * 微信+24：通道指令（帧类型 A4，应答 F1）。数据与透传指令 {@link TransparentCommand} 相同：卡类型(1) 目标长度(1) 目标 指令；指令为空时给卡上电
 */
public class ChannelCommand extends Wx24Command {
    private final TransparentCommand card;

    public ChannelCommand(String command, String targetType, int cardType) {
        card = new TransparentCommand(command, targetType, cardType);
    }

    /**
     * substring(2) removes the two-character A3 type and keeps the length and payload, so the A4
     * frame carries the same length byte and data.
     */
    @Override
    public String getFrame() {
        return "A4" + card.getFrame().substring(2);
    }
}
