/*
 * Builds the A2 card APDU frame for the 24 protocol inside the WeChat wrapper.
 */
package com.dalviza.blecardsdk.libaries.command_mode.device.reset;

import com.dalviza.blecardsdk.libaries.command_mode.wechat.protocol24.command.Wx24Command;
import com.util.HexUtil;

/**
 * 微信+24：卡片 APDU（帧类型 A2，应答 F1）。数据为 卡类型(1) 指令头(5，全 0) APDU
 */
public class CardResetCommand extends Wx24Command {
    private final String apdu;
    private final int cardType;

    public CardResetCommand(String apdu, int cardType) {
        this.apdu = apdu;
        this.cardType = cardType;
    }

    /**
     * Same layout as ApduCommand, but the header is fixed at ten zero characters; the card type
     * comes from the caller, unlike PlainCommand's fixed 1.
     */
    @Override
    public String getFrame() {
        String payload = HexUtil.intToHex(cardType, 2) + "0000000000" + apdu;
        return "A2" + HexUtil.intToHex(payload.length() / 2, 2) + payload;
    }
}
