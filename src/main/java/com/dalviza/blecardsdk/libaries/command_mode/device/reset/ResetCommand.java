/*
 * Builds the A5 device-info frame for the 24 protocol inside the WeChat wrapper: frame type,
 * target byte count, then the target.
 */
package com.dalviza.blecardsdk.libaries.command_mode.device.reset;

import com.dalviza.blecardsdk.libaries.command_mode.wechat.protocol24.command.Wx24Command;
import com.util.HexUtil;

/**
 * 微信+24：读设备信息（帧类型 A5，应答 F3：序列号、合同号各 8 字节）
 */
public class ResetCommand extends Wx24Command {
    private final String targetType;

    public ResetCommand(String targetType) {
        this.targetType = targetType;
    }

    /**
     * Same layout as SelectCommand apart from the frame type; a 4-character target gives a length
     * of 2.
     */
    @Override
    public String getFrame() {
        return "A5" + HexUtil.intToHex(targetType.length() / 2, 2) + targetType;
    }
}
