/*
 * Opens the group vehicle list in three ways: from a group row, from a plate chosen through the
 * search chooser, and with no intent at all. setUp signs in as admin, builds the vehicles screen,
 * and waits until it lists two groups. open() checks that a started intent targets
 * MyGroupVehicleListActivity before building it. row, rows and text are shared helpers from
 * SignedIn.
 */
package com.solnorix.etc.module.enterprise;

import static com.solnorix.etc.module.common.SignedIn.row;
import static com.solnorix.etc.module.common.SignedIn.rows;
import static com.solnorix.etc.module.common.SignedIn.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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


@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class MyGroupVehicleListActivityTest {
    private MyVehiclesActivityNew vehicles;

    @Before
    public void setUp() throws Exception {
        SignedIn.start();
        SignedIn.as("admin", "admin123");
        vehicles = Robolectric.buildActivity(MyVehiclesActivityNew.class).setup().get();
        ListView groups = vehicles.findViewById(R.id.lv_group_list);
        // The tests below rely on row 1 existing, so setUp waits for both groups.
        StandIn.waitFor("the groups", () -> rows(groups) == 2);
    }

    @After
    public void tearDown() {
        SignedIn.stop();
    }

    @Test
    public void aGroupShowsItsVehicles() throws Exception {
        ListView groups = vehicles.findViewById(R.id.lv_group_list);
        // Clicks the info area of the second group row.
        row(groups, 1).findViewById(R.id.rl_group_info).performClick();
        MyGroupVehicleListActivity screen = open(shadowOf(vehicles).getNextStartedActivity());

        ListView list = screen.findViewById(R.id.lv_vehicle);
        StandIn.waitFor("the group's vehicles", () -> rows(list) == 1);
        assertEquals("苏B54321", text(row(list, 0), R.id.tv_plate_number));
    }

    @Test
    public void aChosenPlateIsSearched() throws Exception {
        SignedIn.tap(vehicles.findViewById(R.id.tv_search));
        Intent chooser = shadowOf(vehicles).getNextStartedActivity();
        // The chooser's result is delivered by hand with a partial plate under plate_number_extra,
        // and the vehicles screen answers by starting the list.
        shadowOf(vehicles).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("plate_number_extra", "桂C"));
        MyGroupVehicleListActivity screen = open(shadowOf(vehicles).getNextStartedActivity());

        ListView list = screen.findViewById(R.id.lv_vehicle);
        // The partial plate matches one vehicle.
        StandIn.waitFor("the plate's vehicles", () -> rows(list) == 1);
        assertEquals("桂C67890", text(row(list, 0), R.id.tv_plate_number));
    }

    @Test
    public void noGroupIdClosesTheScreen() {
        MyGroupVehicleListActivity screen = Robolectric.buildActivity(MyGroupVehicleListActivity.class).setup().get();
        // Without a group id in the intent, the screen finishes itself during setup.
        assertEquals(true, screen.isFinishing());
    }

    private static MyGroupVehicleListActivity open(Intent intent) {
        assertEquals(MyGroupVehicleListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MyGroupVehicleListActivity.class, intent).setup().get();
    }
}
