/*
 * Builds the A0 device-info query frame: frame type, target byte count, then the target hex.
 */
package com.dalviza.blecardsdk.libaries.command_mode.apdu;

import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.BaseCommand;
import com.util.HexUtil;

/**
 * 24 协议：查询设备信息（帧类型 A0，应答 F0）
 */
public class SelectCommand extends BaseCommand {
    private final String targetType;

    public SelectCommand(String targetType) {
        this.targetType = targetType;
    }

    /**
     * targetType must be even-length hex; a 4-character target such as 0102 gives a length of 2
     * bytes.
     */
    @Override
    public String getFrame() {
        return "A0" + HexUtil.intToHex(targetType.length() / 2, 2) + targetType;
    }
}
