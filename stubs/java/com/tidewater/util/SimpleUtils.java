// Stand-in for the card vendor SDK's com.tidewater.util.SimpleUtils (not served by any registry):
// hex and big-endian integer helpers, the members the project calls.
package com.tidewater.util;

public class SimpleUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String bytes2hex(byte[] data) {
        return data == null ? null : bytes2hex(data, data.length);
    }

    public static String bytes2hex(byte[] data, int len) {
        if (data == null || len < 0) {
            return null;
        }
        len = Math.min(len, data.length);
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++) {
            sb.append(HEX[(data[i] >> 4) & 0x0F]).append(HEX[data[i] & 0x0F]);
        }
        return sb.toString();
    }

    public static byte[] hex2bytes(String hex) {
        if (hex == null) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /** Host to network order: four big-endian bytes. */
    public static byte[] htonl(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /** Network to host order: the first four bytes read big-endian. */
    public static int ntohl(byte[] data) {
        return bytes2int(data, 0);
    }

    public static byte[] int2bytes(int value) {
        return htonl(value);
    }

    public static int bytes2int(byte[] data, int offset) {
        int v = 0;
        for (int i = 0; i < 4; i++) {
            v = (v << 8) | (data[offset + i] & 0xFF);
        }
        return v;
    }
}
