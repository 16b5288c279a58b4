package com.solnorix.securityhttp.contract;

/**
 * The session a request is sealed with: the user's session id and token.
 */
public interface AuthSessionProvider {
    long getUserId();

    String getToken();
}
