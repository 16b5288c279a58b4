package com.solnorix.etc.push;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.solnorix.commons.push.service.JPushService;
import com.solnorix.etc.app.StandIn;
import com.solnorix.login.ReLoginTest;
import com.solnorix.login.SessionStore;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.AppVersion;
import com.solnorix.utils.DeviceIdHelper;
import com.solnorix.utils.io.KeyValueStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import standin.server.StandInState;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class PushRegistrarTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.setUpApp();
        JPushService.init(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void tearDown() {
        StandIn.stop();
        SessionStore.getInstance().clearSession();
    }

    @Test
    public void aLoggedInDeviceIsRegisteredOnceForItsVersion() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StandIn.login(activity, "admin", "admin123");

        PushRegistrar.registerIfChanged();

        final KeyValueStore.PreferenceEditor store = KeyValueStore.open(AppContext.getContext(), "file_subscription_config");
        // Registration runs in the background, and the stored key appearing marks it as done.
        StandIn.waitFor("the registration", () -> store.contains("push_register_code"));
        // The stored code must equal the current version code; -1 is read only when the key is
        // missing.
        assertEquals(AppVersion.getVersionCode(AppContext.getContext()), store.getInt("push_register_code", -1));
        assertEquals(1, StandInState.rows("pushDevices").size());
        Map<String, Object> device = StandInState.rows("pushDevices").get(0);
        // The row carries the signed-in admin's user id, 1001, and this device's id as fgp.
        assertEquals(1001L, ((Number) device.get("userId")).longValue());
        assertEquals(DeviceIdHelper.getDeviceId(), device.get("fgp"));

        // Registered for this version already: nothing is sent again.
        StandInState.rows("pushDevices").clear();
        PushRegistrar.registerIfChanged();
        // Nothing signals that no request was made, so the test waits a fixed half second before
        // checking that the table is still empty.
        Thread.sleep(500);
        assertEquals(0, StandInState.rows("pushDevices").size());
    }
}
