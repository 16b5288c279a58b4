// Stand-in for the card SDK's native com.xinlian.cardsdk.Jni (not served by any registry):
// getRandom gives len hex digits drawn from a digest of the seed.
package com.xinlian.cardsdk;

import com.tidewater.util.SimpleUtils;

import java.security.MessageDigest;

public class Jni {
    public static String getRandom(int len, String seed) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
        return SimpleUtils.bytes2hex(digest).substring(0, len);
    }
}
