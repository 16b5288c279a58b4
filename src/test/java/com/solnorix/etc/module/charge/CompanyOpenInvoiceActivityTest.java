/*
 * Covers the company account's invoice screen, whose tabs hold fragments for recharges not yet
 * invoiced, synced passes and invoices already applied. Each test signs in through
 * InvoiceTestSupport and builds the screen through open(), which gives the window a fixed size and
 * clears the tap guard before any tap. Tabs are switched with their buttons, and their fragments
 * are fetched by index from the fragment manager, so the tests count on fragments being added in
 * tab order.
 */
package com.solnorix.etc.module.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvonix.enterprise.R;
import com.solnorix.common.wiget.FlatButton;
import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.module.InvoiceTestSupport;
import com.solnorix.etc.module.open.EtcInvoiceEditActivity;
import com.solnorix.login.ReLoginTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class CompanyOpenInvoiceActivityTest {

    @Before
    public void setUp() throws Exception {
        InvoiceTestSupport.signIn();
    }

    @After
    public void tearDown() {
        InvoiceTestSupport.signOut();
    }

    private static int rows(ListView list) {
        // Counts adapter items minus header and footer views; for example, 3 items with one header
        // and one footer is 1 row.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static CompanyOpenInvoiceActivity open() {
        CompanyOpenInvoiceActivity open = Robolectric.buildActivity(CompanyOpenInvoiceActivity.class).setup().get();
        View root = open.getWindow().getDecorView();
        // Measures and lays out the decor view at exactly 480 × 1600 pixels, so the views have
        // real bounds before any tap.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        // taps within a second of the last one are ignored; an earlier test's last tap (its clock
        // started where this one's does) is put behind
        FlatButton.isFastClick();
        idleASecond();
        return open;
    }

    private static void idleASecond() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The recharges not invoiced yet, then (third tab) the invoices applied by the company's account. */
    @Test
    public void theRechargesAndTheAppliedInvoicesAreListed() throws Exception {
        CompanyOpenInvoiceActivity open = open();
        // invoiceFragment is the first tab's fragment; its list is expected to get one recharge
        // from the server.
        final ListView recharges = open.invoiceFragment.getView().findViewById(R.id.lv_charge_record);
        StandIn.waitFor("the recharges", () -> rows(recharges) == 1);
        open.invoiceFragment.getView().findViewById(R.id.tv_checkout).performClick();
        // Checkout chooses the listed recharge, and the total shows its 500.
        assertEquals("¥500.0", ((TextView) open.invoiceFragment.getView().findViewById(R.id.tv_invoice_amount)).getText().toString());

        open.findViewById(R.id.btn_tab_three).performClick();
        // Index 2 is taken to be the third tab's fragment.
        View pay = open.getSupportFragmentManager().getFragments().get(2).getView();
        final ListView applied = pay.findViewById(R.id.lv_charge_record);
        StandIn.waitFor("the applied invoices", () -> rows(applied) == 1);
    }

    /** The synced passes (second tab) go to the invoice editor under the account's name only once the chosen ones reach the limit. */
    @Test
    public void chosenPassesGoToTheEditorOnceTheyReachTheLimit() throws Exception {
        CompanyOpenInvoiceActivity open = open();
        open.findViewById(R.id.btn_tab_two).performClick();
        View consume = open.getSupportFragmentManager().getFragments().get(1).getView();
        final ListView passes = consume.findViewById(R.id.lv_charge_record);
        StandIn.waitFor("the synced passes", () -> rows(passes) == 1);

        // Moves past the guard left by the tab tap, so the done tap is not dropped as a double
        // tap.
        idleASecond();
        consume.findViewById(R.id.btn_done_open).performClick();
        // With nothing chosen, done shows the limit message and starts nothing, which assertNull
        // confirms.
        assertEquals("开票金额满100元才能开票，不足100元请累计后再开",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message)).getText().toString());
        assertNull(InvoiceTestSupport.started(open));

        consume.findViewById(R.id.tv_checkout).performClick();
        // Another second between choosing and done; without it the done tap would fall inside the
        // guard and be ignored.
        idleASecond();
        consume.findViewById(R.id.btn_done_open).performClick();
        Intent edit = InvoiceTestSupport.started(open);
        assertEquals(EtcInvoiceEditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor's title is the signed-in account name, "admin".
        assertEquals("admin", edit.getStringExtra("title"));
    }
}
