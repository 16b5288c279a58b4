/*
 * Robolectric test of InvoiceMainFragment hosted in a plain FragmentActivity, signed in through
 * InvoiceTestSupport before each test and signed out after. Once the driver entry turns visible
 * after the company loads, tapping apply is expected to start the sign screen, carrying the
 * company's sign info as a Serializable extra.
 */
package com.solnorix.etc.module.common;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.model.entities.CompanySignInfo;
import com.solnorix.etc.module.InvoiceTestSupport;
import com.zalvonix.enterprise.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.solnorix.login.ReLoginTest;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class InvoiceMainFragmentTest {
    private FragmentActivity host;
    private InvoiceMainFragment fragment;

    @Before
    public void setUp() throws Exception {
        InvoiceTestSupport.signIn();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new InvoiceMainFragment();
        // commitNow attaches the fragment synchronously, so getView returns its view as soon as
        // setUp returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @After
    public void tearDown() {
        InvoiceTestSupport.signOut();
    }

    @Test
    public void theCompanyOpensTheDriverEntryAndApplyingGoesToSigning() throws Exception {
        final View driverEntry = fragment.getView().findViewById(R.id.layout_driver_invoice);
        // The driver entry's visibility serves as the signal that the company request has
        // answered.
        StandIn.waitFor("the company", () -> driverEntry.getVisibility() == View.VISIBLE);

        fragment.getView().findViewById(R.id.layout_apply_invoice).performClick();
        final Intent[] started = new Intent[1];
        // The assignment inside the lambda keeps the intent from the poll that succeeded. A
        // one-element array is used because a lambda can't assign a local.
        StandIn.waitFor("the sign screen", () -> (started[0] = InvoiceTestSupport.started(host)) != null);
        assertEquals("com.solnorix.etc.module.charge.EtcInvoiceSignActivity", started[0].getComponent().getClassName());
        CompanySignInfo info = (CompanySignInfo) started[0].getSerializableExtra("sign_info");
        assertEquals("4", info.status);
    }
}
