/*
 * Builds the A2 frame that carries a card APDU with a caller-supplied header.
 */
package com.dalviza.blecardsdk.libaries.command_mode.apdu.chain;

import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.BaseCommand;
import com.util.HexUtil;

/**
 * 24 协议：卡片 APDU（帧类型 A2，应答 F1）。数据为 卡类型(1) 指令头(5) APDU
 */
public class ApduCommand extends BaseCommand {
    private final String apdu;
    private final String header;
    private final int cardType;

    public ApduCommand(String apdu, String header, int cardType) {
        this.apdu = apdu;
        this.header = header;
        this.cardType = cardType;
    }

    /**
     * header is used as given and should be 10 hex characters. With a 10-character APDU, the
     * payload is 2+10+10 characters, so its length is 11 bytes.
     */
    @Override
    public String getFrame() {
        String payload = HexUtil.intToHex(cardType, 2) + header + apdu;
        return "A2" + HexUtil.intToHex(payload.length() / 2, 2) + payload;
    }
}
