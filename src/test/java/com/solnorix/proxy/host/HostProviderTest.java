/*
 * Checks ProxyInitializer.init in the TEST environment: it loads the platform keys, leaves the
 * proxy off and resolves a host for each type, giving null for a type it does not know. A second
 * test parses a HostPool spec and picks hosts by type. setUp sets the app context and the TEST
 * environment before each test, and the expected hosts are those of that environment.
 */
package com.solnorix.proxy.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solnorix.encrypt.DESKeyManager;
import com.solnorix.proxy.ProxyHostPoolManager;
import com.solnorix.proxy.config.ProxyInitializer;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.AppEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HostProviderTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        AppEnvironment.setEnvironment(AppEnvironment.Environment.TEST);
    }

    @Test
    public void initLoadsThePlatformKeysAndHostsComeFromTheHostsResource() {
        ProxyInitializer.init(RuntimeEnvironment.getApplication());

        assertEquals("3a00a335ed3dc66b", DESKeyManager.getInstance().getSsoPublicKey());
        assertFalse(ProxyHostPoolManager.getInstance().isProxyEnabled());
        assertEquals("http://127.0.0.1:8090", HostProvider.getHost(HostProvider.HostType.MCS));
        assertEquals("http://127.0.0.1:8090", HostProvider.getEnvHost(HostProvider.HostType.APP_STORE));
        assertNull(HostProvider.getEnvHost(new HostProvider.HostType("NO_SUCH_TYPE")));
    }

    @Test
    public void poolPicksAmongTheHostsOfAType() {
        // The spec separates types with ';' and hosts with ','. The spaces in " SSO=a.test ,
        // b.test " are trimmed, as the exact matches below show. SSO has two hosts, so either may
        // be picked, and a type missing from the spec, such as LOC, gives null.
        HostPool pool = new HostPool(" SSO=a.test , b.test ;UC=c.test");
        assertEquals("c.test", pool.pickHost("UC"));
        assertTrue(Arrays.asList("a.test", "b.test").contains(pool.pickHost("SSO")));
        assertNull(pool.pickHost("LOC"));
    }
}
