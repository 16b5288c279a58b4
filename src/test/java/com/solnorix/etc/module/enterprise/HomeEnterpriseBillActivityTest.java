/*
 * Checks that the monthly bill screen reloads its card counts and amounts when it resumes. The
 * screen is opened by class name, as the ETC service tab opens it, and the test waits for the
 * first figures and keeps them as a base. It then inserts an order and a pass dated now for a
 * company 1 card, and pauses and resumes the same controller. The charge and consumption amounts
 * must equal the base plus the inserted sums, and the credit-card charge field must equal charge
 * minus consumption.
 */
package com.solnorix.etc.module.enterprise;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.StandInState;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class HomeEnterpriseBillActivityTest {

    @Before
    public void setUp() throws Exception {
        SignedIn.start(Robolectric.buildActivity(Activity.class).setup().get(), "admin", "admin123");
    }

    @After
    public void tearDown() {
        SignedIn.stop();
    }

    /**
     * BigDecimal keeps the comparison exact, with no floating rounding; text carrying a unit, or
     * empty text, would throw NumberFormatException.
     */
    private static BigDecimal amount(Activity a, int id) {
        return new BigDecimal(((TextView) a.findViewById(id)).getText().toString());
    }

    @Test
    public void thisMonthsCardCountsAndTotalsRefreshWhenTheScreenReturns() throws Exception {
        // as the ETC service tab opens it
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.solnorix.etc.module.enterprise.HomeEnterpriseBillActivity");
        // The controller is kept so the same activity can be paused and resumed later.
        ActivityController<HomeEnterpriseBillActivity> controller = Robolectric.buildActivity(HomeEnterpriseBillActivity.class, intent).setup();
        final HomeEnterpriseBillActivity bill = controller.get();
        // Empty text means the bill has not loaded yet.
        StandIn.waitFor("the bill", () -> ((TextView) bill.findViewById(R.id.tv_cash_card_number)).getText().length() > 0);
        assertEquals("2", ((TextView) bill.findViewById(R.id.tv_cash_card_number)).getText().toString());
        assertEquals("1", ((TextView) bill.findViewById(R.id.tv_credit_card_number)).getText().toString());
        // Only the changes from these base values are asserted, so the test does not depend on the
        // seeded totals.
        final BigDecimal deposits = amount(bill, R.id.tv_bill_cash_card_charge_money);
        final BigDecimal consumed = amount(bill, R.id.tv_bill_cash_card_consumption_money);

        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderNo", "E990001");
        order.put("cardNo", "3701230000000001");
        order.put("amount", "100.00");
        order.put("status", 1);
        order.put("companyId", 1);
        order.put("time", now);
        StandInState.insert("orders", order);
        Map<String, Object> pass = new LinkedHashMap<>();
        pass.put("cardNo", "3701230000000001");
        pass.put("companyId", 1);
        pass.put("amount", "25.50");
        pass.put("outTime", now);
        StandInState.insert("consumes", pass);

        // Pausing and resuming the same instance is the only trigger for the refresh; no new
        // screen is started.
        controller.pause().resume();
        // Waits until the charge amount differs from the base, which shows the reload has landed.
        StandIn.waitFor("the refreshed bill", () -> amount(bill, R.id.tv_bill_cash_card_charge_money).compareTo(deposits) != 0);
        // assertEquals on BigDecimal compares scale too, so the screen must show two decimals:
        // 100.00 and 100.0 are not equal.
        assertEquals(deposits.add(new BigDecimal("100.00")), amount(bill, R.id.tv_bill_cash_card_charge_money));
        assertEquals(consumed.add(new BigDecimal("25.50")), amount(bill, R.id.tv_bill_cash_card_consumption_money));
        assertEquals(amount(bill, R.id.tv_bill_cash_card_charge_money).subtract(amount(bill, R.id.tv_bill_cash_card_consumption_money)),
                amount(bill, R.id.tv_bill_credit_card_charge_money));
    }
}
