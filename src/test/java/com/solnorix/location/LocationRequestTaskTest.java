/*
 * Tests that LocationRequestTask stores a location in LocationStore and makes its city the
 * selected region. setUp puts a latitude and longitude pair in a system property, and tearDown
 * clears it along with the stored address, so tests do not share a location.
 */
package com.solnorix.location;

import android.os.Looper;

import com.solnorix.utils.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationRequestTaskTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        System.setProperty("baidu.location", "23.1122,113.3311");
    }

    @After
    public void tearDown() {
        System.clearProperty("baidu.location");
        // LocationStore is static, so the address is reset for the next test.
        LocationStore.currentAddress = null;
    }

    @Test
    public void fixIsStoredWithItsCityAsSelectedRegion() {
        final boolean[] success = new boolean[1];
        new LocationRequestTask(true) {
            @Override
            public void onRequestSuccess() {
                success[0] = true;
            }
        }.startLocation();
        // The success callback and the store update run through the main looper, so the looper is
        // idled before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(success[0]);
        assertEquals("广州市", LocationStore.getCurrentAddress().getCity());
        // 23.1122 is the first number in the property, the latitude.
        assertEquals(23.1122, LocationStore.getCurrentAddress().getLatitude(), 1e-9);
        // The city resolves to region 4401, which becomes both the selected region and the
        // address's cityRegionId.
        assertEquals(4401, LocationStore.getSelectedRegion().getId());
        assertEquals(4401, LocationStore.getCurrentAddress().cityRegionId);
        assertTrue(LocationStore.getCurrentAddress().getLocationTime() > 0);
    }
}
