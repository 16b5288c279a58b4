package com.solnorix.host;

/**
 * The host's configuration offered to plug-ins (phantom service
 * "com.solnorix.host.ConfigurationService"): the wallet's environment and the login screen.
 */
public interface ConfigurationService {

    /** The wallet plug-in's server environment. */
    enum PluginWalletEnv {
        DEV, PRO
    }

    PluginWalletEnv getPluginWalletEnv();

    String getLoginActivity();
}
