/*
 * Reverses EncryptCodec's two-layer format. Decrypting the outer layer with getPublicKey exposes a
 * sid and an inner ciphertext. A sid of -1 selects the configured getToken; any other sid selects
 * the token of the session held in SecurityConfig. Subclasses supply the public key, sid and
 * token.
 */
package com.solnorix.encrypt;

import com.solnorix.securityhttp.crypto.SecurityDecryptor;
import com.solnorix.securityhttp.crypto.SecuritySession;
import com.solnorix.utils.GzipUtil;

import java.nio.ByteBuffer;

public abstract class DecryptCodec extends SecurityDecryptor {

    @Override
    public String decrypt(byte[] inputBytes, long sid, String token) throws Exception {
        byte[] decryptedData = decryptBytes(inputBytes, getPublicKey());

        ByteBuffer byteBuffer = ByteBuffer.wrap(decryptedData);

        byte[] buf = new byte[8];
        // The first 8 bytes are the big-endian sid written by ByteBuffer.putLong. With fewer than
        // 8 decrypted bytes, get throws BufferUnderflowException.
        byteBuffer.get(buf, 0, buf.length);

        long payloadSid = ByteBuffer.wrap(buf).getLong();
        String decryptToken = payloadSid == -1L ? getToken() : getSessionToken();

        // Everything after position 8 is the inner ciphertext, which is gzip data once decrypted.
        buf = new byte[decryptedData.length - byteBuffer.position()];
        byteBuffer.get(buf, 0, buf.length);

        decryptedData = decryptBytes(buf, decryptToken);

        return GzipUtil.gzipDecompress(decryptedData, "UTF-8");
    }

    public byte[] decryptBytes(byte[] inputBytes, String key) throws Exception {
        return DESUtils.decryptBytes(inputBytes, key);
    }

    public String decryptString(String input, String key) throws Exception {
        return DESUtils.decryptHex(input, key);
    }

    @Override
    public String decrypt(String inputString, long sid, String token) throws Exception {
        String decryptedInput = decryptString(inputString, getPublicKey());
        // The expected form is inner hex, then '|', then the sid. For "A1B2|-1" the configured
        // token is used; for "A1B2|42" the session token is used. Without a '|', index 1 throws
        // ArrayIndexOutOfBoundsException.
        String[] inputArray = decryptedInput.split("\\|");

        long payloadSid = -1L;
        try {
            payloadSid = Long.valueOf(inputArray[1]);
        } catch (NumberFormatException ex) {
            // sid stays -1 when the sid part isn't a number
        }
        String decryptToken = payloadSid == -1L ? getToken() : getSessionToken();

        return decryptString(inputArray[0], decryptToken);
    }

    @Override
    public long getSessionSid() {
        SecuritySession session = SecurityConfig.getSession();
        // A missing session and a sid of 0 or below both map to -1.
        return (session == null || session.getSid() <= 0L) ? -1L : session.getSid();
    }

    @Override
    public String getSessionToken() {
        SecuritySession session = SecurityConfig.getSession();
        return session == null ? "" : session.getToken();
    }
}
