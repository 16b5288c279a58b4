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
}
