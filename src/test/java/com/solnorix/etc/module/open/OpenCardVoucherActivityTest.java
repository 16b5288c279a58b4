package com.solnorix.etc.module.open;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.stats.reporter.StatsReporter;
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
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class OpenCardVoucherActivityTest {

    @Before
    public void setUp() throws Exception {
        SignedIn.start(Robolectric.buildActivity(Activity.class).setup().get(), "admin", "admin123");
    }

    @After
    public void tearDown() {
        SignedIn.stop();
        StatsReporter.remove("CardNumber");
    }

    /**
     * Reads a TextView's text by id as a String; an id that is missing or not a TextView throws.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theReadCardsOpeningVoucher() throws Exception {
        // the card read ("OpenCardRecord") leaves the card number for the voucher screen
        StatsReporter.put("CardNumber", "3701230000000001");
        final OpenCardVoucherActivity voucher = Robolectric.buildActivity(OpenCardVoucherActivity.class,
                new Intent("OpenCardRecord")).setup().get();
        // The voucher fills in asynchronously, and an empty card number field means it has not
        // arrived yet.
        StandIn.waitFor("the voucher", () -> text(voucher, R.id.tv_card_number).length() > 0);

        assertEquals("3701230000000001", text(voucher, R.id.tv_card_number));
        // The voucher number is the card number without its first four digits: 3701230000000001
        // gives 230000000001.
        assertEquals("230000000001", text(voucher, R.id.tv_voucher_number));
        assertEquals("王经理", text(voucher, R.id.tv_transactor));
        assertEquals("示例物流有限公司", text(voucher, R.id.tv_handle_company));
        assertEquals("2025-06-18 10:20", text(voucher, R.id.tv_handle_time));
        assertEquals("鲁A12345", text(voucher, R.id.tv_vehicle_plate_number));
    }
}
