/*
 * Tests the vehicle detail screen under Robolectric. Setup signs in, opens the vehicle list, waits
 * for its three rows, taps the third, and builds the detail screen from the intent that tap
 * started. The tests check the card and fleet fields shown and the intents its record links start.
 * They also move the vehicle between groups through the group picker, whose result pick hands
 * back. The helper tap clicks a view and returns the next started intent, so each intent is used
 * before the next tap.
 */
package com.solnorix.etc.module.enterprise;

import static com.solnorix.etc.module.common.SignedIn.row;
import static com.solnorix.etc.module.common.SignedIn.rows;
import static com.solnorix.etc.module.common.SignedIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.solnorix.etc.module.common.SignedIn;
import com.solnorix.etc.app.StandIn;
import com.solnorix.login.ReLoginTest;
import com.zalvonix.enterprise.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;


import standin.server.StandInState;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class VehicleInfoActivityTest {
    private VehicleInfoActivity info;

    @Before
    public void setUp() throws Exception {
        SignedIn.start();
        SignedIn.as("admin", "admin123");
        MyVehiclesActivityNew vehicles = Robolectric.buildActivity(MyVehiclesActivityNew.class).setup().get();
        ListView list = vehicles.findViewById(R.id.lv_vehicle);
        StandIn.waitFor("the vehicles", () -> rows(list) == 3);
        // List item positions include the header views, so the header count is added to reach data
        // row 2, the third vehicle.
        list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
        Intent intent = shadowOf(vehicles).getNextStartedActivity();
        info = Robolectric.buildActivity(VehicleInfoActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        SignedIn.stop();
    }

    @Test
    public void showsTheCardAndLinksToItsRecordsAndTraffic() throws Exception {
        assertEquals("鲁A12345", text(info.getWindow().getDecorView(), R.id.tv_plate_number));
        assertEquals("鲁通卡", text(info.getWindow().getDecorView(), R.id.tv_stored_type_tip));
        assertEquals("所属车队：干线车队", text(info.getWindow().getDecorView(), R.id.tv_fleet_name));
        // For this seeded card the bind link is hidden and the GPS travel record row is shown.
        assertEquals(View.GONE, info.findViewById(R.id.tv_bind_etc).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_gps_travel_record).getVisibility());

        Intent records = tap(R.id.ll_etc_recharge_record);
        // Each record link must start its screen with this vehicle's card number or plate as an
        // extra.
        assertEquals("com.solnorix.etc.module.enterprise.EnterpriseChargeRecordActivity", records.getComponent().getClassName());
        assertEquals("3701230000000001", records.getStringExtra("cardNumber"));
        Intent traffic = tap(R.id.ll_etc_resume_record);
        assertEquals("com.solnorix.etc.module.traffic_record.TrafficRecordActivity", traffic.getComponent().getClassName());
        assertEquals("鲁A12345", traffic.getStringExtra("traffic_car_number"));
    }

    @Test
    public void movesTheVehicleToAnotherGroupAndOutOfIt() throws Exception {
        Intent select = tap(R.id.tv_move_group);
        assertEquals("301", select.getStringExtra("vehicle_id"));

        // Row 1 moves the card to group 202 and updates the fleet label. Row 2, the no-group row
        // checked in pick, then sets the groupId to null.
        pick(select, 1);
        assertEquals(202L, ((Number) StandInState.get("cards", 301, "groupId")).longValue());
        assertEquals("所属车队：城配车队", text(info.getWindow().getDecorView(), R.id.tv_fleet_name));

        pick(tap(R.id.tv_move_group), 2);
        assertNull(StandInState.get("cards", 301, "groupId"));
    }

    /** Picks a row of the group list the intent opens and hands its result back. */
    private void pick(Intent select, int position) throws Exception {
        // Builds the picker from the captured intent, waits for its three rows and clicks the
        // chosen position. It then waits for the picker to finish with RESULT_OK and feeds that
        // result into the detail screen by hand, as Robolectric does not pass it back by itself.
        ActivityController<MySelectGroupActivity> controller = Robolectric.buildActivity(MySelectGroupActivity.class, select).setup();
        MySelectGroupActivity screen = controller.get();
        ListView groups = screen.findViewById(R.id.lv_group_list);
        StandIn.waitFor("the groups", () -> rows(groups) == 3);
        // Row 2 is checked on every call to be the no-group entry.
        assertEquals("不分组", text(row(groups, 2), R.id.tv_text));
        // The position is passed as given, with no header offset added, unlike the vehicle list in
        // setUp.
        groups.performItemClick(null, position, 0);
        StandIn.waitFor("the move", screen::isFinishing);
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        shadowOf(info).receiveResult(select, Activity.RESULT_OK, shadow.getResultIntent());
    }

    private Intent tap(int id) throws InterruptedException {
        // Whatever the tapped view starts is read straight after the tap, so the intent belongs to
        // this view.
        SignedIn.tap(info.findViewById(id));
        return shadowOf(info).getNextStartedActivity();
    }
}
