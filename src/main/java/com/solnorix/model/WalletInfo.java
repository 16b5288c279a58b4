package com.solnorix.model;

import com.solnorix.login.SessionStore;

/**
 * The user's wallet. It is usable once someone is logged in: the wallet pages open with the
 * session's tk, sid and st (see WalletHelper).
 */
public class WalletInfo {
    private static final WalletInfo INSTANCE = new WalletInfo();

    public static WalletInfo getInstance() {
        return INSTANCE;
    }

    public boolean isValid() {
        return SessionStore.getInstance().isLoggedIn();
    }
}
