/*
 * Process-wide holder for one SecuritySession; the codecs read it for the session sid and token,
 * and it stays null until setSession runs.
 */
package com.solnorix.encrypt;

import com.solnorix.securityhttp.crypto.SecuritySession;

public class SecurityConfig {

    private static SecuritySession session;

    public static SecuritySession getSession() {
        return session;
    }

    public static void setSession(SecuritySession session) {
        SecurityConfig.session = session;
    }

}
