package com.solnorix.etc.module.charge;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.module.InvoiceTestSupport;
import com.solnorix.login.ReLoginTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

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
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The recharges not invoiced yet, then (third tab) the invoices applied by the company's account. */
    @Test
    public void theRechargesAndTheAppliedInvoicesAreListed() throws Exception {
        CompanyOpenInvoiceActivity open = Robolectric.buildActivity(CompanyOpenInvoiceActivity.class).setup().get();
        View root = open.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        final ListView recharges = open.invoiceFragment.getView().findViewById(R.id.lv_charge_record);
        StandIn.waitFor("the recharges", () -> rows(recharges) == 1);
        open.invoiceFragment.getView().findViewById(R.id.tv_checkout).performClick();
        assertEquals("¥500.0", ((TextView) open.invoiceFragment.getView().findViewById(R.id.tv_invoice_amount)).getText().toString());

        // tab taps within a second of the last one are ignored
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        open.findViewById(R.id.btn_tab_three).performClick();
        View pay = open.getSupportFragmentManager().getFragments().get(2).getView();
        final ListView applied = pay.findViewById(R.id.lv_charge_record);
        StandIn.waitFor("the applied invoices", () -> rows(applied) == 1);
    }
}
