package com.solnorix.etc.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.model.DeviceInfoModel;
import com.solnorix.etc.module.common.SignedIn;
import com.solnorix.login.ReLoginTest;
import com.solnorix.utils.DeviceIdHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandInState;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class AlarmReceiverTest {

    @Before
    public void setUp() throws Exception {
        SignedIn.start(Robolectric.buildActivity(Activity.class).setup().get(), "admin", "admin123");
    }

    @After
    public void tearDown() {
        SignedIn.stop();
    }

    /** The device-info alarm fetches this device's terminal number in the background. */
    @Test
    public void theAlarmRefreshesTheDeviceInfo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent alarm = new Intent("com.etc.query.deviceinfo.action");
        // the manifest hands the alarm's broadcast to the receiver, which Android then calls
        assertEquals(AlarmReceiver.class.getName(), app.getPackageManager().queryBroadcastReceivers(alarm, 0).get(0).activityInfo.name);
        // onReceive is called directly on a new receiver rather than through a sent broadcast.
        new AlarmReceiver().onReceive(app, alarm);

        // The fetch runs in the background, and a non-null model marks it as done.
        StandIn.waitFor("the device info", () -> DeviceInfoModel.getDeviceInfo() != null);
        String fingerPrint = DeviceIdHelper.getDeviceId();
        // The devices table can hold several rows, so the row matching this device's id gives the
        // expected tNo. get throws if no row matches.
        Object tNo = StandInState.rows("devices").stream().filter(d -> fingerPrint.equals(d.get("fingerPrint")))
                .findFirst().get().get("tNo");
        assertEquals(tNo, DeviceInfoModel.getDeviceInfo().gettNo());
    }
}
