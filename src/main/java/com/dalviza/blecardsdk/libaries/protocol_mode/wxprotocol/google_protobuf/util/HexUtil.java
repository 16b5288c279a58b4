/*
 * Hex text helpers for the protobuf model: bytes to upper-case hex, hex to byte pairs, and
 * reversal of byte pair order.
 */
package com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.util;

public class HexUtil {

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff keeps negative bytes from sign-extending, so -1 prints as "FF".
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * "0A1B2C" -> {"0A", "1B", "2C"}
     */
    public static String[] splitBytes(String hex) {
        // An odd trailing hex digit is dropped by the division.
        String[] bytes = new String[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = hex.substring(i * 2, i * 2 + 2);
        }
        return bytes;
    }

    /**
     * "AC02" -> "02AC"
     */
    public static String reverseByteOrder(String hex) {
        StringBuilder sb = new StringBuilder();
        // Walks the pairs from the end. With an odd length the first digit is lost: "ABC" gives
        // "BC".
        for (int i = hex.length() - 2; i >= 0; i -= 2) {
            sb.append(hex, i, i + 2);
        }
        return sb.toString();
    }
}
