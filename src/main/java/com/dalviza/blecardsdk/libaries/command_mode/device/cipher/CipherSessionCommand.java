/*
 * Builds the A6 session frame for the 33 protocol inside the WeChat wrapper.
 */
package com.dalviza.blecardsdk.libaries.command_mode.device.cipher;

import com.dalviza.blecardsdk.libaries.command_mode.wechat.protocol33.command.Wx33Command;
import com.util.HexUtil;

/**
 * 微信+33：会话指令（帧类型 A6，应答 F4：会话号(1) 结果）
 */
public class CipherSessionCommand extends Wx33Command {
    private final String command;
    private final String sessionHex;

    public CipherSessionCommand(String command, String sessionHex) {
        this.command = command;
        this.sessionHex = sessionHex;
    }

    /**
     * sessionHex goes before the command with no length of its own, and the frame length counts
     * both; a 2-character session and a 10-character command give 6 bytes.
     */
    @Override
    public String getFrame() {
        String payload = sessionHex + command;
        return "A6" + HexUtil.intToHex(payload.length() / 2, 2) + payload;
    }
}
