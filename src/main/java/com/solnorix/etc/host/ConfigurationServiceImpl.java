/*
 * Answers two remote queries: which wallet environment to use, chosen from the host's
 * test-environment flag, and the class name of the login screen.
 */
package com.solnorix.etc.host;

import com.solnorix.etc.login.LoginActivity;
import com.solnorix.host.ConfigurationService;
import com.solnorix.phantom.communication.PhantomService;
import com.solnorix.phantom.communication.RemoteMethod;
import com.solnorix.proxy.host.HostProvider;

@PhantomService(name = "com.solnorix.host.ConfigurationService", version = 1)
public class ConfigurationServiceImpl implements ConfigurationService {

    @RemoteMethod(name = "getPluginWalletEnv")
    @Override
    public PluginWalletEnv getPluginWalletEnv() {
        // A test environment maps to DEV, and anything else maps to PRO.
        return (HostProvider.isTestEnvironment ? PluginWalletEnv.DEV : PluginWalletEnv.PRO);
    }

    @RemoteMethod(name = "getLoginActivity")
    @Override
    public String getLoginActivity() {
        return LoginActivity.class.getName();
    }

}
