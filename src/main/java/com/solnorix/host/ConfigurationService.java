package com.solnorix.host;

/**
 * The host's settings a plug-in asks for: the wallet's server environment and the login screen.
 */
public interface ConfigurationService {

    enum PluginWalletEnv {
        DEV, PRO
    }

    PluginWalletEnv getPluginWalletEnv();

    String getLoginActivity();
}
