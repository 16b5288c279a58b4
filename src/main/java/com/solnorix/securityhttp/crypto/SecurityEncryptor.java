package com.solnorix.securityhttp.crypto;

/**
 * Seals a request body with the platform key and the session's sid and token.
 */
public abstract class SecurityEncryptor {

    public abstract byte[] encrypt(String input, long sid, String token) throws Exception;

    public abstract String encryptToString(String input, long sid, String token) throws Exception;

    public abstract String getPublicKey();

    /**
     * Sid and token used when there is no session.
     */
    public abstract long getSid();

    public abstract String getToken();

    public abstract long getSessionSid();

    public abstract String getSessionToken();
}
