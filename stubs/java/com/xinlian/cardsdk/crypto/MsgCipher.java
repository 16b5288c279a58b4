// Stand-in for the card SDK's com.xinlian.cardsdk.crypto.MsgCipher (not served by any registry):
// wraps the device-key service's messages for transport. The SDK's own message key is not had,
// so the stand-in only encodes (URL-safe Base64 of the UTF-8 text) and decodes.
package com.xinlian.cardsdk.crypto;

import android.util.Base64;

public class MsgCipher {
    public static String encrypt(String plain) throws Exception {
        return Base64.encodeToString(plain.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static String decrypt(String cipher) throws Exception {
        return new String(Base64.decode(cipher, Base64.URL_SAFE), "UTF-8");
    }
}
