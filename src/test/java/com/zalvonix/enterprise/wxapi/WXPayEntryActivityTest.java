/*
 * Checks that WXPayEntryActivity, launched with a payment result, passes the intent on to the
 * wallet plugin package under the same class name, keeps its extras and then finishes.
 */
package com.zalvonix.enterprise.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void thePaymentResultGoesOnToTheWalletPlugin() {
        // An error code of 0 is placed in the extra that the wallet side reads.
        Intent result = new Intent().putExtra("_wxapi_baseresp_errcode", 0);
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, result).setup().get();

        Intent handed = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.solnorix.phantom.plugin.wallet", handed.getComponent().getPackageName());
        assertEquals(WXPayEntryActivity.class.getName(), handed.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from the forwarded 0.
        assertEquals(0, handed.getIntExtra("_wxapi_baseresp_errcode", -1));
        // The entry activity closes itself after passing the result on.
        assertTrue(activity.isFinishing());
    }
}
