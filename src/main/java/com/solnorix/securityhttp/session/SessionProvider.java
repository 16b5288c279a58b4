package com.solnorix.securityhttp.session;

import com.solnorix.securityhttp.crypto.SecuritySession;

/**
 * The logged-in session that response codecs read, by the app's names for it.
 */
public interface SessionProvider extends SecuritySession {
    long getSessionId();

    String getSessionToken();

    @Override
    default long getSid() {
        return getSessionId();
    }

    @Override
    default String getToken() {
        return getSessionToken();
    }
}
