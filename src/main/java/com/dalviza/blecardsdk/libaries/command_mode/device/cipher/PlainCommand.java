/*
 * Builds the A2 plaintext APDU frame for the 33 protocol inside the WeChat wrapper.
 */
package com.dalviza.blecardsdk.libaries.command_mode.device.cipher;

import com.dalviza.blecardsdk.libaries.command_mode.wechat.protocol33.command.Wx33Command;
import com.util.HexUtil;

/**
 * 微信+33：明文卡片 APDU（帧类型 A2，应答 F1）
 */
public class PlainCommand extends Wx33Command {
    private final String apdu;

    public PlainCommand(String apdu) {
        this.apdu = apdu;
    }

    /**
     * The type is fixed at 1 and the five-byte header is all zeros; a 10-character APDU gives a
     * 22-character payload, so 11 bytes.
     */
    @Override
    public String getFrame() {
        String payload = HexUtil.intToHex(1, 2) + "0000000000" + apdu;
        return "A2" + HexUtil.intToHex(payload.length() / 2, 2) + payload;
    }
}
