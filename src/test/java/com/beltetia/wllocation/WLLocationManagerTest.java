/*
 * Runs WLLocationManager under Robolectric with the position fed in through the baidu.location
 * system property, latitude first, then longitude. Each test attaches a WLLocationListener, starts
 * the manager and idles the main looper so the callbacks it queued run before the assertions. The
 * tests check the default coordinates with their GCJ-02 copy, a GCJ-02 request with its WGS84
 * copy, and that a missing position reaches onLocationFailed.
 */
package com.beltetia.wllocation;

import android.app.Application;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.solnorix.utils.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WLLocationManagerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AppContext is initialised with the Robolectric application before any test builds a
        // manager.
        AppContext.init(app);
        System.setProperty("baidu.location", "39.9153,116.4667");
    }

    @After
    public void tearDown() {
        // Cleared after every test, so a value one test sets or removes does not carry into the
        // next.
        System.clearProperty("baidu.location");
    }

    /** Starts the manager and returns the fixes its listener received. */
    private static List<WLLocation> locate(WLLocationManager manager) {
        final List<WLLocation> fixes = new ArrayList<>();
        manager.setWLLocationListener(new WLLocationListener() {
            @Override
            public void onReceiveLocation(WLLocation location) {
                fixes.add(location);
            }

            // Failures are ignored here; noPositionIsReportedAsFailure installs its own listener
            // to capture the code.
            @Override
            public void onLocationFailed(int errorCode, String errMsg) {
            }
        });
        manager.start();
        // Without idling the looper the listener may not have run yet, and fixes could still be
        // empty.
        shadowOf(Looper.getMainLooper()).idle();
        return fixes;
    }

    @Test
    public void oneShotLocationReachesTheListener() {
        WLLocationManager manager = new WLLocationManager(app);
        List<WLLocation> fixes = locate(manager);

        // Exactly one fix: the start delivers once, and isStarted below is false afterwards.
        assertEquals(1, fixes.size());
        WLLocation fix = fixes.get(0);
        assertEquals(39.9153, fix.getLatitude(), 1e-9);
        assertEquals("北京市", fix.getCity());
        assertTrue(fix.getAddress(), fix.getAddress().endsWith("在国贸大厦附近"));
        // GCJ-02 lies about 0.006 south-west of BD-09 around here
        assertEquals(39.9153 - 0.006, fix.getLatitudeGCJ02(), 0.002);
        // The expected longitude is 116.4667 - 0.0065 = 116.4602, so the tolerance accepts
        // 116.4582 to 116.4622.
        assertEquals(116.4667 - 0.0065, fix.getLongitudeGCJ02(), 0.002);
        assertFalse(manager.isStarted());
        // The delivered fix stays readable through getLastSuccessLocation after the manager has
        // stopped.
        assertEquals("北京市", manager.getLastSuccessLocation().getCity());
    }

    @Test
    public void aGcj02FixIsKeptAndItsWgs84CopyComesFromIt() {
        WLLocationManager manager = new WLLocationManager(app);
        WLLocationClientOption option = new WLLocationClientOption();
        // With GCJ-02 chosen, getLatitude returns the fed value unchanged and the WGS84 getters
        // carry the converted copy.
        option.setCoorType(WLLocationClientOption.COOR_GCJ02);
        manager.setWLLocationClientOption(option);
        List<WLLocation> fixes = locate(manager);

        WLLocation fix = fixes.get(0);
        assertEquals(39.9153, fix.getLatitude(), 1e-9);
        // GCJ-02 lies about 0.0013 north and 0.0061 east of WGS84 around here
        assertEquals(39.9153 - 0.0013, fix.getLatitudeWGS84(), 0.0005);
        assertEquals(116.4667 - 0.0061, fix.getLongitudeWGS84(), 0.0005);
    }

    @Test
    public void noPositionIsReportedAsFailure() {
        System.clearProperty("baidu.location");
        WLLocationManager manager = new WLLocationManager(app);
        // a stop before any start does nothing
        manager.stop();
        // A one-element array lets the anonymous listener write the code back, since captured
        // locals must be effectively final; it stays 0 if no failure arrives.
        final int[] code = new int[1];
        manager.setWLLocationListener(new WLLocationListener() {
            @Override
            public void onReceiveLocation(WLLocation location) {
            }

            @Override
            public void onLocationFailed(int errorCode, String errMsg) {
                code[0] = errorCode;
            }
        });
        manager.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BDLocation.TypeCriteriaException, code[0]);
    }
}
