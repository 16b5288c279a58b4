package com.util;

import java.util.Locale;

public class HexUtil {

    /**
     * n as upper-case hex, left-padded with '0' to digits characters, e.g. (10, 2) gives "0A"
     */
    public static String intToHex(int n, int digits) {
        String hex = Integer.toHexString(n).toUpperCase(Locale.US);
        StringBuilder sb = new StringBuilder();
        for (int i = hex.length(); i < digits; i++) {
            sb.append('0');
        }
        return sb.append(hex).toString();
    }

    /**
     * The four-byte code handed out with the card data: the card's code XOR-folded with the card
     * number, the key index (both hex) and the device serial number's bytes, as eight hex digits
     */
    public static String calcAuthCode(String deviceSn, String authCode, String cardNumber, String keyHex) {
        byte[] code = new byte[4];
        fold(code, hexBytes(authCode));
        fold(code, hexBytes(cardNumber));
        fold(code, hexBytes(keyHex));
        fold(code, deviceSn.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        StringBuilder sb = new StringBuilder();
        for (byte b : code) {
            sb.append(intToHex(b & 0xff, 2));
        }
        return sb.toString();
    }

    private static void fold(byte[] code, byte[] data) {
        for (int i = 0; i < data.length; i++) {
            code[i % 4] ^= data[i];
        }
    }

    private static byte[] hexBytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
