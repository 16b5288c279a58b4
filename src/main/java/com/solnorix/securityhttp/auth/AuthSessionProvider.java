package com.solnorix.securityhttp.auth;

/**
 * The session a synchronous request is sealed with.
 */
public interface AuthSessionProvider {
    long getSessionId();

    String getToken();
}
