/*
 * A shared instance whose onLoginSucceed runs each added Runnable, in the order added, on the
 * calling thread.
 */
package com.solnorix.auth;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the parts that care when a login has succeeded.
 */
public class AuthManager {
    private static final AuthManager INSTANCE = new AuthManager();

    /**
     * Iteration runs over a snapshot, so a listener added during notification first runs on the
     * next login.
     */
    private final CopyOnWriteArrayList<Runnable> loginListeners = new CopyOnWriteArrayList<Runnable>();

    public static AuthManager getInstance() {
        return INSTANCE;
    }

    public void addLoginListener(Runnable listener) {
        loginListeners.add(listener);
    }

    public void onLoginSucceed() {
        for (Runnable listener : loginListeners) {
            listener.run();
        }
    }
}
