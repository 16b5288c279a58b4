/*
 * Robolectric tests for CarMessageFragment added to a signed-in FragmentActivity. One test checks
 * that the company's truck alarms are listed with their type, plate, duration, speed and location.
 * The other captures System.out and checks that a list fitting on one page requests
 * /mobile/enterprise/truck-alarm exactly once.
 */
package com.solnorix.etc.module.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.app.StandIn;
import com.solnorix.login.ReLoginTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class CarMessageFragmentTest {
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SignedIn.start(activity, "admin", "admin123");
    }

    @After
    public void tearDown() {
        SignedIn.stop();
    }

    @Test
    public void truckAlarmsOfTheCompanyAreListed() throws Exception {
        CarMessageFragment fragment = new CarMessageFragment();
        // commitNow attaches the fragment at once, so its view exists before loadData and
        // findViewById are called.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.loadData();
        ListView list = (ListView) fragment.getView().findViewById(R.id.lv_charge_record);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        StandIn.waitFor("the alarms", () -> rows.getCount() == 2);

        View first = rows.getView(0, null, list);
        assertEquals("疲劳驾驶", text(first, R.id.tv_alarm));
        assertEquals("鲁A12345", text(first, R.id.tv_plate));
        assertEquals("35分钟", text(first, R.id.tv_during));
        assertEquals("78km/h", text(first, R.id.tv_speed));
        assertEquals("京沪高速 K512", text(first, R.id.tv_location));
        // With alarms present, the no-data view is hidden.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.lv_no_data).getVisibility());
    }

    @Test
    public void aOnePageListAsksTheServerOnce() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        // the stand-in prints each request it answers
        System.setOut(new PrintStream(served, true));
        try {
            CarMessageFragment fragment = new CarMessageFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            fragment.loadData();
            ListView list = (ListView) fragment.getView().findViewById(R.id.lv_charge_record);
            StandIn.waitFor("the alarms", () -> SignedIn.rows(list) == 2);
            // The main looper is idled for one second in 20 ms steps, so any further page request
            // would be made and printed before the count is taken.
            for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // System.out is restored in finally so a failed wait does not leave later tests
            // writing into the buffer.
            System.setOut(out);
        }
        // The trailing space stops longer paths starting with the same text from matching. One
        // request splits the output into two parts, which gives the expected 1.
        assertEquals(1, served.toString().split("/mobile/enterprise/truck-alarm ").length - 1);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
