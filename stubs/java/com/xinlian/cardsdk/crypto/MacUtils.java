// Stand-in for the card SDK's com.xinlian.cardsdk.crypto.MacUtils (not served by any registry):
// the PBOC triple-DES MAC (ISO 9797-1 algorithm 3, 80-padding, zero vector) of hex data under a
// 16-byte hex key, as hex.
package com.xinlian.cardsdk.crypto;

import com.tidewater.util.SimpleUtils;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class MacUtils {
    public static String pboc3DesMac(String dataHex, String keyHex) throws Exception {
        byte[] key = SimpleUtils.hex2bytes(keyHex);
        byte[] data = SimpleUtils.hex2bytes(dataHex);
        byte[] padded = Arrays.copyOf(data, (data.length / 8 + 1) * 8);
        padded[data.length] = (byte) 0x80;
        Cipher left = des(Arrays.copyOfRange(key, 0, 8), Cipher.ENCRYPT_MODE);
        byte[] v = new byte[8];
        for (int i = 0; i < padded.length; i += 8) {
            for (int j = 0; j < 8; j++) {
                v[j] ^= padded[i + j];
            }
            v = left.doFinal(v);
        }
        v = des(Arrays.copyOfRange(key, 8, 16), Cipher.DECRYPT_MODE).doFinal(v);
        v = left.doFinal(v);
        return SimpleUtils.bytes2hex(v);
    }

    private static Cipher des(byte[] key, int mode) throws Exception {
        Cipher c = Cipher.getInstance("DES/ECB/NoPadding");
        c.init(mode, new SecretKeySpec(key, "DES"));
        return c;
    }
}
