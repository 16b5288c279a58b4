package com.solnorix.host;

/**
 * Logs the host's user in again for a plug-in whose session ran out.
 */
public interface HostLoginService {

    /** Told the new session as JSON {"sid", "st"}, or that the login failed. */
    interface HostLoginCallback {
        void onSuccess(String result);

        void onError();
    }

    void loginAsync(HostLoginCallback callback);
}
