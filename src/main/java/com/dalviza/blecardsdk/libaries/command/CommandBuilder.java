package com.dalviza.blecardsdk.libaries.command;

import com.util.HexUtil;

/**
 * 卡片 APDU 的拼装
 */
public class CommandBuilder {

    /** SELECT：00A40000 Lc 文件标识 */
    public static String buildCommand(String fileId) {
        return "00A40000" + HexUtil.intToHex(fileId.length() / 2, 2) + fileId;
    }

    /** READ BINARY：00B0 短文件标识 偏移 长度 */
    public static String buildReadCommand(String sfi, int offset, int length) {
        return "00B0" + sfi + HexUtil.intToHex(offset, 2) + HexUtil.intToHex(length, 2);
    }

    /** READ RECORD：00B2 记录号 P2 长度，其后附加 extra */
    public static String buildRecordCommand(String p2, int index, int length, String[] extra) {
        StringBuilder sb = new StringBuilder("00B2").append(HexUtil.intToHex(index, 2)).append(p2)
                .append(HexUtil.intToHex(length, 2));
        for (String s : extra) {
            sb.append(s);
        }
        return sb.toString();
    }

    /** 指令头 参数 密钥索引 附加数据 */
    public static String buildKeyCommand(String cmdType, String cmdParam, int keyIndex, String aux) {
        return cmdType + cmdParam + HexUtil.intToHex(keyIndex, 2) + aux;
    }
}
