/*
 * Turns raw login info into a URL-safe string: EncryptUtil encrypts its bytes with the given key,
 * then the result is Base64-encoded, stripped of whitespace and of the listed character pairs, and
 * URL-encoded as UTF-8.
 */
package com.solnorix.login.navigator;

import android.text.TextUtils;
import android.util.Base64;

import com.solnorix.utils.encrypt.EncryptUtil;

import java.net.URLEncoder;

public class LoginEncryptor {
    public static String encryptCredentials(String rawLoginInfo, String androidKeyStore) {
        // Stays null when either input is empty; becomes "" when any step throws.
        String result = null;
        try {
            if (!TextUtils.isEmpty(rawLoginInfo) && !TextUtils.isEmpty(androidKeyStore)) {
                // getBytes() uses the platform's default charset.
                byte[] encryptedLoginInfo = EncryptUtil.encrypt(androidKeyStore, rawLoginInfo.getBytes());
                result = URLEncoder.encode(
                        sanitize(Base64.encodeToString(encryptedLoginInfo, Base64.DEFAULT)),
                        "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    private static String sanitize(final String value) {
        String result = "";

        if (value != null) {
            // remove whitespace and the listed character pairs
            result = value.replaceAll("\\s*", "")
                    .replaceAll("\u0787\u0787", "")
                    .replaceAll("\u0793\u0787", "")
                    .replaceAll("\u0633\u06cc", "");
        }

        return result;
    }
}
