package com.solnorix.securityhttp.crypto;

/**
 * The signed-in session whose sid and token seal the requests.
 */
public interface SecuritySession {

    /**
     * The session id, 0 or less when there is no session.
     */
    long getSid();

    String getToken();
}
