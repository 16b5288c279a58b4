/*
 * Robolectric test of MessageActivity's two list tabs, run signed in as admin against StandIn. The
 * screen is started from an intent naming its class. Its system and truck-alarm tabs are then
 * tapped, and the rows each page's list shows are read back. rows reaches a page by asking the
 * pager's adapter for the fragment at that index, then unwraps the list's header adapter to count
 * and render the rows.
 */
package com.solnorix.etc.module.common;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class MessageActivityTest {
    @Before
    public void setUp() throws Exception {
        SignedIn.start(Robolectric.buildActivity(FragmentActivity.class).setup().get(), "admin", "admin123");
    }

    @After
    public void tearDown() {
        SignedIn.stop();
    }

    @Test
    public void systemMessagesPinnedFirstThenTheTruckAlarmsTab() throws Exception {
        // the tabs drop a click within the fast-click interval of the last one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // as the mine tab opens it
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.solnorix.etc.module.common.MessageActivity");
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        // On a device the first frame (its sync barrier holds the tab's message) lays the pager out
        // before the opening tap reaches the pages; here the tap comes first, so tap again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Tapping the system tab again is what brings page 0's list in here. The two-second wait
        // before it keeps the tap from being dropped.
        activity.findViewById(R.id.rl_sys_notice).performClick();
        ListAdapter system = rows(activity.findViewById(R.id.vp_message_pages), 0);
        // Exactly two system messages are expected. The first is the pinned one, shown with its
        // stick icon.
        StandIn.waitFor("the system messages", () -> system.getCount() == 2);
        // Rows are rendered straight from the adapter with a null convertView and parent, so they
        // needn't be on screen.
        View pinned = system.getView(0, null, null);
        assertEquals("系统维护通知", text(pinned, R.id.title));
        assertEquals(View.VISIBLE, pinned.findViewById(R.id.stick_icon).getVisibility());
        assertEquals("发票已开具", text(system.getView(1, null, null), R.id.title));

        // Another two-second wait, so the alarms tab's click falls outside the fast-click interval
        // of the first click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.rl_car_notice).performClick();
        ListAdapter alarms = rows(activity.findViewById(R.id.vp_message_pages), 1);
        StandIn.waitFor("the truck alarms", () -> alarms.getCount() == 2);
        assertEquals("超速", text(alarms.getView(1, null, null), R.id.tv_alarm));
    }

    private static ListAdapter rows(View pager, int page) {
        android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager) pager;
        // For a page the pager has already created, instantiateItem hands back that fragment,
        // whose view holds the list.
        android.support.v4.app.Fragment f = (android.support.v4.app.Fragment) vp.getAdapter().instantiateItem(vp, page);
        ListView list = (ListView) f.getView().findViewById(R.id.lv_charge_record);
        // The cast expects the list to have a header, which wraps its adapter in a
        // HeaderViewListAdapter. getWrappedAdapter gives the rows without the header entries.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
