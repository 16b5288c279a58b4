package com.solnorix.etc.guangdong.bean;

/**
 * Outcome of the three-step recharger authentication: passed or not, and the session it opened.
 */
public class AuthResult {
    public boolean isAuthPass;
    public String sessionId;

    public AuthResult(boolean isAuthPass, String sessionId) {
        this.isAuthPass = isAuthPass;
        this.sessionId = sessionId;
    }
}
