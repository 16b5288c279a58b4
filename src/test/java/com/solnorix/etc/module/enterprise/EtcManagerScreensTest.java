/*
 * Checks the fleet manager summary and the recharge and traffic bills it opens, using data
 * arranged in setUp. setUp signs in as admin and moves the seeded orders and passes out of what is
 * counted, by changing an order's status or a pass's company and user. It then inserts one order
 * and one pass stamped with the current time. The test waits for the summary, follows each bill
 * entry through its started intent, and checks that screen's first row and totals. firstRow waits
 * for at least one data row before building it.
 */
package com.solnorix.etc.module.enterprise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.module.common.SignedIn;
import com.solnorix.etc.module.traffic_record.TrafficTimeZoneRecordActivity;
import com.solnorix.login.ReLoginTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.StandInState;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class EtcManagerScreensTest {

    @Before
    public void setUp() throws Exception {
        SignedIn.start(Robolectric.buildActivity(Activity.class).setup().get(), "admin", "admin123");
        // only what happens today counts: the seeded orders and passes are set aside
        StandInState.set("orders", 601, "status", 2);
        StandInState.set("orders", 602, "status", 2);
        // The seeded passes move to company 9 with userId 0, away from company 1, which owns the
        // pass inserted below.
        StandInState.set("consumes", 701, "companyId", 9);
        StandInState.set("consumes", 702, "companyId", 9);
        StandInState.set("consumes", 701, "userId", 0);
        StandInState.set("consumes", 702, "userId", 0);
        // The current time is formatted in the pattern the screens' ranges use, so both inserted
        // rows fall within today.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderNo", "E99000000777");
        order.put("cardNo", "3201230000000002");
        order.put("vanNumber", "苏B54321");
        order.put("amount", "300.00");
        // Status 1 contrasts with status 2 on the set-aside orders, so only this order's 300.00
        // should count.
        order.put("status", 1);
        order.put("companyId", 1);
        order.put("time", now);
        StandInState.insert("orders", order);
        Map<String, Object> pass = new LinkedHashMap<>();
        pass.put("cardNo", "3701230000000001");
        pass.put("vanNumber", "鲁A12345");
        pass.put("companyId", 1);
        pass.put("amount", "64.00");
        pass.put("inStation", "潍坊");
        pass.put("outStation", "烟台");
        pass.put("outTime", now);
        StandInState.insert("consumes", pass);
    }

    @After
    public void tearDown() {
        SignedIn.stop();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View firstRow(final ListView list) throws Exception {
        // Waits until the adapter holds more than its header and footer views, then builds the
        // first data row at index getHeaderViewsCount().
        StandIn.waitFor("the records", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
    }

    @Test
    public void theFleetSummaryThenItsRechargeAndTrafficBills() throws Exception {
        final EtcManagerActivity manager = Robolectric.buildActivity(EtcManagerActivity.class).setup().get();
        // Expects 3 vehicles and a total equal to the one inserted order, 300.00.
        StandIn.waitFor("the summary", () -> "3".equals(text(manager, R.id.tv_vehicle_amount)) && "300.00".equals(text(manager, R.id.tv_money_amount)));

        manager.findViewById(R.id.tv_recharge_bill).performClick();
        Intent recharge = shadowOf(manager).getNextStartedActivity();
        ChargeRecordBillActivity bill = Robolectric.buildActivity(ChargeRecordBillActivity.class, recharge).setup().get();
        // The recharge bill's first row is the inserted order, and its totals count that single
        // order for one vehicle.
        View order = firstRow((ListView) bill.findViewById(R.id.lv_charge_record));
        assertEquals("苏B54321", ((TextView) order.findViewById(R.id.tv_plate_number)).getText().toString());
        assertEquals("300.00", text(bill, R.id.tv_money_amount));
        assertEquals("1", text(bill, R.id.tv_vehicle_amount));

        manager.findViewById(R.id.tv_bill).performClick();
        Intent traffic = shadowOf(manager).getNextStartedActivity();
        // The traffic entry opens a screen from another package, so the target class is checked
        // before the screen is built from the intent.
        assertEquals(TrafficTimeZoneRecordActivity.class.getName(), traffic.getComponent().getClassName());
        TrafficTimeZoneRecordActivity passes = Robolectric.buildActivity(TrafficTimeZoneRecordActivity.class, traffic).setup().get();
        View pass = firstRow((ListView) passes.findViewById(R.id.lv_traffic_record));
        assertEquals("鲁A12345", ((TextView) pass.findViewById(R.id.tv_plate)).getText().toString());
        // The row shows the amount with a currency suffix, while the header total below is the
        // bare number.
        assertEquals("64.00元", ((TextView) pass.findViewById(R.id.consume_amount_txt)).getText().toString());
        assertEquals("64.00", text(passes, R.id.tv_money_amount));
    }
}
