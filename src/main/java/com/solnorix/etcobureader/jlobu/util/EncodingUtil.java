package com.solnorix.etcobureader.jlobu.util;

public class EncodingUtil {
    /** Hex pairs to their ASCII characters, e.g. "5631" gives "V1". */
    public static String hexToAscii(String hex) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return sb.toString();
    }
}
