/*
 * Converts between hex text and values: decodeValue reads hex byte pairs as ASCII text, and toHex
 * passes straight to HexUtil.intToHex.
 */
package com.dalviza.blecardsdk.libaries.protocol_mode.util;

import com.util.HexUtil;

import java.nio.charset.Charset;

public class ProtocolUtil {

    /** hex 编码的 ASCII 文本，去掉末尾的 00 */
    public static String decodeValue(String hex) {
        byte[] b = new byte[hex.length() / 2];
        int n = 0;
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            // n ends up one past the last nonzero byte, so trailing zero bytes are cut and inner
            // ones kept: "414200" gives "AB". An odd last hex digit is ignored, and a non-hex pair
            // throws NumberFormatException.
            if (b[i] != 0) {
                n = i + 1;
            }
        }
        return new String(b, 0, n, Charset.forName("US-ASCII"));
    }

    public static String toHex(int value, int digits) {
        return HexUtil.intToHex(value, digits);
    }
}
