/*
 * Starts the local test server on port 8090 and performs the app's set-up, then checks
 * OnlineConfig. A refresh with no provider or requester leaves server_tel null. With
 * AppConfigProvider and OnlineConfigFetcher set, the values the server answers arrive. tearDown
 * resets both to null so the singleton carries neither into other tests.
 */
package com.solnorix.etc.app;

import static org.junit.Assert.assertEquals;

import com.solnorix.apponlineconfig.OnlineConfig;
import com.solnorix.etc.config.AppConfigProvider;
import com.solnorix.utils.DeviceIdHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.setUpApp();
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

        config.setConfigProvider(new AppConfigProvider()).setRequester(new OnlineConfigFetcher()).refresh();

        // The fetch completes asynchronously, so the main looper is idled until the value appears,
        // for at most 20 s.
        StandIn.waitFor("the online config", () -> config.getString("server_tel") != null);
        assertEquals("400-000-0000", config.getString("server_tel"));
        assertEquals("0.006", config.getValue("unionpay_rate", "0"));
        // the request names this device by its id
        assertEquals(DeviceIdHelper.getDeviceId(), new AppConfigProvider().getDeviceId());
    }
}
