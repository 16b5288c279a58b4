/*
 * Opens the driver's invoice screen, which has two list fragments, and follows the submitted
 * recharge to the invoice editor and then the address screen. Each fragment is found by its type
 * in the fragment manager. The test waits until both lists show one row, chooses the submitted
 * one, and checks the totals and extras passed from screen to screen.
 */
package com.solnorix.etc.module.charge;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.module.InvoiceTestSupport;
import com.solnorix.etc.module.common.OpenInvoiceSubmitListFragment;
import com.solnorix.etc.module.common.OpenInvoiceSureListFragment;
import com.solnorix.etc.module.open.EtcInvoiceAddressActivity;
import com.solnorix.etc.module.open.EtcInvoiceEditActivity;
import com.solnorix.login.ReLoginTest;
import com.zalvonix.enterprise.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class DriverInvoiceScreensTest {

    @Before
    public void setUp() throws Exception {
        InvoiceTestSupport.signIn();
    }

    @After
    public void tearDown() {
        InvoiceTestSupport.signOut();
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void theDriversRechargesAreListedAndTheSubmittedOnesEditedForPosting() throws Exception {
        // An intent naming the app's package and the activity's class by string.
        Intent fromEntry = new Intent().setClassName("com.zalvonix.enterprise", "com.solnorix.etc.module.charge.DriverOpenInvoiceActivity");
        DriverOpenInvoiceActivity driver = Robolectric.buildActivity(DriverOpenInvoiceActivity.class, fromEntry).setup().get();
        View root = driver.getWindow().getDecorView();
        // Lays the window out at exactly 480 × 1600 pixels, so the fragments' views have real
        // bounds.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        View sure = null;
        View submit = null;
        // Fragments are matched by type, not by index. A missing type leaves its view null, and
        // the findViewById below then throws NullPointerException.
        for (Fragment f : driver.getSupportFragmentManager().getFragments()) {
            if (f instanceof OpenInvoiceSureListFragment) sure = f.getView();
            if (f instanceof OpenInvoiceSubmitListFragment) submit = f.getView();
        }
        final ListView canOpen = sure.findViewById(R.id.lv_charge_record);
        final ListView submitted = submit.findViewById(R.id.lv_charge_record);
        // Counts leave out header and footer views; both lists must reach one row before anything
        // is tapped.
        StandIn.waitFor("both lists", () -> rows(canOpen) == 1 && rows(submitted) == 1);

        // Checkout chooses the submitted row, whose 200 becomes the total. Submitting starts the
        // editor for a result, which getNextStartedActivityForResult picks up.
        submit.findViewById(R.id.btn_checkout).performClick();
        assertEquals("¥200.0", ((TextView) submit.findViewById(R.id.tv_invoice_amount)).getText().toString());
        submit.findViewById(R.id.btn_submit_invoice_open).performClick();
        Intent toEdit = Shadows.shadowOf(driver).getNextStartedActivityForResult().intent;
        assertEquals(EtcInvoiceEditActivity.class.getName(), toEdit.getComponent().getClassName());

        EtcInvoiceEditActivity edit = Robolectric.buildActivity(EtcInvoiceEditActivity.class, toEdit).setup().get();
        // The editor built from that intent totals the same 200, to two places.
        assertEquals("合计：200.00元", ((TextView) edit.findViewById(R.id.tv_total_amount)).getText().toString());
        edit.findViewById(R.id.ll_open).performClick();
        Intent toAddress = InvoiceTestSupport.started(edit);
        assertEquals(EtcInvoiceAddressActivity.class.getName(), toAddress.getComponent().getClassName());
        // The default of 0 in getIntExtra makes a missing card_type_num fail the check for 1.
        assertEquals(1, toAddress.getIntExtra("card_type_num", 0));
    }
}
