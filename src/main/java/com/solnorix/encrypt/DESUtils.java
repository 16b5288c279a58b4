/*
 * Wraps DES in ECB mode with PKCS5 padding for hex-string and raw-byte payloads. Every key
 * argument is a hex string that HexUtils decodes before use. A native library, loaded once in the
 * static block, supplies getKey, which DESKeyManager uses to decrypt its saved config. Each call
 * builds a new Cipher, so calls share no cipher state.
 */
package com.solnorix.encrypt;

import android.content.Context;

import com.solnorix.crash.CrashReporter;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DESUtils {

    private static String keyCache = "";

    static{
        try {
            // A failure here is only reported; a later getKey call then throws
            // UnsatisfiedLinkError.
            System.loadLibrary("wlqq_security");
        } catch (Throwable e) {
            CrashReporter.report(e);
        }
    }

    /**
     * 加密
     *
     * @throws Exception
     */
    public static String encryptHex(String input, String pwdDES) throws Exception {

        //十六进制解码出密匙
        byte[] key_origin = HexUtils.hexToBytes(pwdDES);
        //创建des的密匙
        SecretKeySpec key_des = new SecretKeySpec(key_origin, "DES");

        //加密的实现
        byte[] plain_byte = input.getBytes("UTF-8");
        Cipher cipher = null;

        // PKCS5 padding rounds the ciphertext up to the next multiple of 8 bytes. For example, 5
        // UTF-8 bytes give 8, and exactly 8 give 16, which bytesToHex turns into 32 hex
        // characters.
        cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        //设置加密，初始化
        cipher.init(Cipher.ENCRYPT_MODE, key_des);
        //进行加密
        byte[] cipher_byte = cipher.doFinal(plain_byte);
        return HexUtils.bytesToHex(cipher_byte);
    }

    /**
     * 解密
     *
     * @throws Exception
     */
    public static String decryptHex(String message, String pwdDES) throws Exception  {

        //十六进制解码出密匙
        byte[] key_origin = HexUtils.hexToBytes(pwdDES);
        //创建des的密匙
        SecretKeySpec key_des = new SecretKeySpec(key_origin, "DES");

        // The message must be the hex of whole 8-byte blocks, or doFinal throws.
        byte[] cipher_byte = HexUtils.hexToBytes(message);
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        //设置解密，初始化
        cipher.init(Cipher.DECRYPT_MODE, key_des);
        //进行解密
        byte[] plain_byte = cipher.doFinal(cipher_byte);
        return new String(plain_byte, "UTF-8");
    }


    public static byte[] encryptBytes(byte[] input, String key) throws Exception {

        byte[] key_origin = HexUtils.hexToBytes(key);
        SecretKeySpec key_des = new SecretKeySpec(key_origin, "DES");

        Cipher cipher = null;

        cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key_des);

        // Same cipher as encryptHex but with raw bytes in and out; the codecs use it for the
        // sid-framed payloads.
        return cipher.doFinal(input);

    }


    public static byte[] decryptBytes(byte[] message, String key) throws Exception {

        byte[] key_origin = HexUtils.hexToBytes(key);
        SecretKeySpec key_des = new SecretKeySpec(key_origin, "DES");

        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key_des);

        return cipher.doFinal(message);
    }

    /**
     * Native and implemented in the library loaded above; DESKeyManager passes its hex result to
     * decryptHex as the key.
     */
    public static native String getKey(Context context);
}
