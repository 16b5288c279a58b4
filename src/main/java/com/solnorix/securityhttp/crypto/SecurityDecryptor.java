package com.solnorix.securityhttp.crypto;

/**
 * Opens a response body sealed by the server with the platform key and a sid and token.
 */
public abstract class SecurityDecryptor {

    public abstract String decrypt(byte[] input, long sid, String token) throws Exception;

    public abstract String decrypt(String input, long sid, String token) throws Exception;

    public abstract String getPublicKey();

    /**
     * Sid and token used when there is no session.
     */
    public abstract long getSid();

    public abstract String getToken();

    public abstract long getSessionSid();

    public abstract String getSessionToken();
}
