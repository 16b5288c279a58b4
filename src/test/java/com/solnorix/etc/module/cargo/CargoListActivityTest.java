/*
 * Opens CargoListActivity signed in as admin and waits for the server's cargo rows, then checks
 * the first row. It opens that row's detail by clicking it and waits for the detail text and two
 * phone numbers. setUp signs in through a FragmentActivity, and tearDown ends the session with
 * SignedIn.stop.
 */
package com.solnorix.etc.module.cargo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.module.common.SignedIn;
import com.solnorix.login.ReLoginTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class CargoListActivityTest {
    @Before
    public void setUp() throws Exception {
        SignedIn.start(Robolectric.buildActivity(FragmentActivity.class).setup().get(), "admin", "admin123");
    }

    @After
    public void tearDown() {
        SignedIn.stop();
    }

    @Test
    public void newestCargoFirstThenItsDetailWithTheConsignorsPhones() throws Exception {
        // as the enterprise service tab opens it
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.solnorix.etc.module.cargo.CargoListActivity").setAction("Charge");
        CargoListActivity activity = Robolectric.buildActivity(CargoListActivity.class, intent).setup().get();
        ListView lv = (ListView) activity.findViewById(R.id.lv_charge_record);
        // The list carries header or footer views, so its adapter is wrapped; the wrapped adapter
        // counts only cargo rows.
        ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        // Rows arrive from the server after the screen is built, so at least two must be loaded
        // before the first is checked.
        StandIn.waitFor("the cargo", () -> rows.getCount() >= 2);
        // getView with no convertView builds the row on its own, outside the ListView's layout.
        View first = rows.getView(0, null, lv);
        assertEquals("陈女士", ((TextView) first.findViewById(R.id.freight_msg_contact_name)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.freight_msg_content)).getText().toString().contains("零担"));

        first.findViewById(R.id.freight_content_layout).performClick();
        // The click starts the detail screen; its intent, taken from the list activity's shadow,
        // builds the detail activity.
        Intent detailIntent = shadowOf((Activity) activity).getNextStartedActivity();
        CargoDetailActivity detail = Robolectric.buildActivity(CargoDetailActivity.class, detailIntent).setup().get();
        TextView from = (TextView) detail.findViewById(R.id.msg_from);
        // The detail fills in from the server after creation, so its text is awaited rather than
        // read at once.
        StandIn.waitFor("the detail", () -> from.getText().toString().contains("广州日化批发"));
        assertEquals("广州到石家庄 日用品 8吨 零担", ((TextView) detail.findViewById(R.id.cargo_content)).getText().toString());
        GridView phones = (GridView) detail.findViewById(R.id.phone_info_grid);
        // The grid's adapter may still be unset when the wait begins, so null is checked before
        // the count.
        StandIn.waitFor("the phones", () -> phones.getAdapter() != null && phones.getAdapter().getCount() == 2);
    }
}
