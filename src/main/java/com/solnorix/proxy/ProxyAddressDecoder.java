/*
 * Turns a Base64-stored proxy address back into UTF-8 text, or gives null when the input is not
 * valid Base64.
 */
package com.solnorix.proxy;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * A manual proxy address is stored Base64-encoded.
 */
public class ProxyAddressDecoder {

    public static String decode(String stored) {
        try {
            return new String(Base64.decode(stored, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
