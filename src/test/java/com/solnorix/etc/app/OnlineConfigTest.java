package com.solnorix.etc.app;

import static org.junit.Assert.assertEquals;

import com.solnorix.apponlineconfig.ConfigParamsProvider;
import com.solnorix.apponlineconfig.OnlineConfig;
import com.solnorix.proxy.config.ProxyInitializer;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.AppEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        AppContext.init(RuntimeEnvironment.getApplication());
        AppEnvironment.setEnvironment(AppEnvironment.Environment.TEST);
        ProxyInitializer.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        OnlineConfig.getInstance().setConfigProvider(null).setRequester(null);
        StandIn.stop();
    }

    @Test
    public void refreshKeepsTheValuesTheServerAnswers() throws Exception {
        final OnlineConfig config = OnlineConfig.getInstance();
        config.refresh();
        assertEquals(null, config.getString("server_tel"));

        config.setConfigProvider(new Params()).setRequester(new OnlineConfigFetcher()).refresh();

        StandIn.waitFor("the online config", () -> config.getString("server_tel") != null);
        assertEquals("400-000-0000", config.getString("server_tel"));
        assertEquals("0.006", config.getValue("unionpay_rate", "0"));
    }

    private static class Params implements ConfigParamsProvider {
        public String getAppStoreKey() { return "etc"; }
        public String getAppChannel() { return "test"; }
        public int getVersionCode() { return 1; }
        public String getDeviceId() { return "device"; }
        public Long getUserId() { return null; }
        public Integer getDomainId() { return null; }
        public String getLatitude() { return null; }
        public String getLongitude() { return null; }
        public long getRegionId() { return 0; }
    }
}
