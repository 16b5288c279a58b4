/*
 * Builds the A3 channel frame for the 33 protocol inside the WeChat wrapper.
 */
package com.dalviza.blecardsdk.libaries.command_mode.device.cipher;

import com.dalviza.blecardsdk.libaries.command_mode.wechat.protocol33.command.Wx33Command;
import com.util.HexUtil;

/**
 * 微信+33：通道指令（帧类型 A3，应答 F0）。数据为 类型(1) 目标长度(1) 目标 指令；指令为空时给卡上电
 */
public class CipherCommand extends Wx33Command {
    private final String command;
    private final String targetType;
    /** 0 明文，其它为密文 */
    private final int type;

    public CipherCommand(String command, String targetType, int type) {
        this.command = command;
        this.targetType = targetType;
        this.type = type;
    }

    /**
     * A type of 0 writes a type byte of 1, and any other value writes 2. The rest of the payload
     * and the A3 length follow TransparentCommand's layout, so an empty command powers up the
     * card.
     */
    @Override
    public String getFrame() {
        String payload = HexUtil.intToHex(type == 0 ? 1 : 2, 2) + HexUtil.intToHex(targetType.length() / 2, 2) + targetType + command;
        return "A3" + HexUtil.intToHex(payload.length() / 2, 2) + payload;
    }
}
