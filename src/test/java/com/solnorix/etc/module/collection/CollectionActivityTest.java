/*
 * Robolectric tests for the collection screen. An entered amount brings up a fee, and submitting
 * sends the order to the wallet for payment. A paid answer then opens the record list, where the
 * order shows as awaiting payment. A lone "." is refused as no amount. Each test starts with
 * Plugins initialised and admin signed in through SignedIn on a bare FragmentActivity, and
 * SignedIn.stop runs afterwards.
 */
package com.solnorix.etc.module.collection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.module.common.SignedIn;
import com.solnorix.login.ReLoginTest;
import com.solnorix.plugin.sdk.Plugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class CollectionActivityTest {
    @Before
    public void setUp() throws Throwable {
        // the wallet pays the order: the plug-in manager set up as the app starts it
        Plugins.init();
        SignedIn.start(Robolectric.buildActivity(FragmentActivity.class).setup().get(), "admin", "admin123");
    }

    @After
    public void tearDown() {
        SignedIn.stop();
    }

    @Test
    public void quotedOrderIsPaidThenListedInTheRecords() throws Exception {
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_money)).setText("200");
        TextView fee = (TextView) activity.findViewById(R.id.tv_fee);
        // The fee view only becomes visible once the typed amount has been quoted, so the remark
        // and submit wait for it.
        StandIn.waitFor("the poundage", () -> fee.getVisibility() == View.VISIBLE);
        ((EditText) activity.findViewById(R.id.et_mark)).setText("运费");
        activity.findViewById(R.id.btn_collection).performClick();
        // the order goes to the wallet to be paid; the wallet answers paid
        StandIn.waitFor("the order", () -> shadowOf((Activity) activity).peekNextStartedActivityForResult() != null);
        shadowOf((Activity) activity).receiveResult(shadowOf((Activity) activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("origin_request_code", 1001));

        // After the paid answer the screen must go on to CollectionRecordActivity, which is built
        // from that intent.
        Intent records = shadowOf((Activity) activity).getNextStartedActivity();
        assertEquals(CollectionRecordActivity.class.getName(), records.getComponent().getClassName());
        CollectionRecordActivity list = Robolectric.buildActivity(CollectionRecordActivity.class, records).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv_charge_record);
        // The wrapped adapter is used so getCount and getView cover only data rows, not the list's
        // header or footer.
        ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        StandIn.waitFor("the records", () -> rows.getCount() == 1);
        View row = rows.getView(0, null, lv);
        // The typed "200" is shown with two decimals, the remark as entered, and the state as
        // "待付款".
        assertEquals("200.00", text(row, R.id.tv_amount));
        assertEquals("运费", text(row, R.id.tv_remark));
        assertEquals("待付款", text(row, R.id.tv_state));
    }

    @Test
    public void aLonePointIsRefusedAsNoAmount() {
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_money)).setText(".");
        activity.findViewById(R.id.btn_collection).performClick();
        assertEquals(activity.getString(R.string.please_collect_amount_above_zero), SignedIn.toast());
    }

    /**
     * Reads the text of the TextView with the given id inside a row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
