package com.solnorix.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The form DeviceIdHelper keeps its id in on storage: Base64 of the UTF-8 bytes, on one line.
 */
final class StringCodec {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private StringCodec() {
    }

    static String encode(String text) {
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
    }

    /**
     * Null for null or text that isn't Base64.
     */
    static String decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new String(Base64.decode(text, Base64.NO_WRAP), UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
