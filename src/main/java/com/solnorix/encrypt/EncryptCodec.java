/*
 * Builds the two-layer format that DecryptCodec reads. The payload is encrypted with the caller's
 * token, tagged with the sid, then encrypted again with getPublicKey. For bytes, the text is
 * gzipped first and the sid is an 8-byte prefix; for strings, the layers are hex text joined as
 * inner, '|', sid.
 */
package com.solnorix.encrypt;

import com.solnorix.securityhttp.crypto.SecurityEncryptor;
import com.solnorix.securityhttp.crypto.SecuritySession;
import com.solnorix.utils.GzipUtil;

import java.nio.ByteBuffer;

public abstract class EncryptCodec extends SecurityEncryptor {

    @Override
    public byte[] encrypt(String inputString, long sid, String token) throws Exception {
        byte[] encryptData = DESUtils.encryptBytes(GzipUtil.gzipCompressWithCharset(inputString, "UTF-8"), token);

        // Sized exactly to the sid plus the ciphertext, so array() returns the whole frame with no
        // spare bytes.
        ByteBuffer byteBuffer = ByteBuffer.allocate(encryptData.length + 8);
        byteBuffer.putLong(sid).put(encryptData);

        return encryptBytes(byteBuffer.array(), getPublicKey());
    }

    public byte[] encryptBytes(byte[] inputBytes, String key) throws Exception {
        return DESUtils.encryptBytes(inputBytes, key);
    }

    public String encryptString(String input, String key) throws Exception {
        return DESUtils.encryptHex(input, key);
    }

    @Override
    public String encryptToString(String input, long sid, String token) throws Exception {
        String data = encryptString(input, token);
        // Example: sid -1 gives "innerHex|-1" before the outer encryption.
        data = data.concat("|").concat(String.valueOf(sid));

        return encryptString(data, getPublicKey());
    }

    @Override
    public long getSessionSid() {
        SecuritySession session = SecurityConfig.getSession();
        return session == null || session.getSid() <= 0 ? -1L : session.getSid();
    }

    @Override
    public String getSessionToken() {
        SecuritySession session = SecurityConfig.getSession();
        return session == null ? "" : session.getToken();
    }

}
