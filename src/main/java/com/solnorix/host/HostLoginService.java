package com.solnorix.host;

/**
 * The host's login offered to plug-ins (phantom service "com.solnorix.host.HostLoginService"):
 * logs the user in again and answers sid and st.
 */
public interface HostLoginService {

    /** The answer of a login: the sid/st JSON text, or an error. */
    interface HostLoginCallback {
        void onSuccess(String result);

        void onError();
    }

    void loginAsync(HostLoginCallback callback);
}
