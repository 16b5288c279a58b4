/*
 * Checks two recharge-record screens against orders held in StandInState while signed in as admin.
 * EnterpriseChargeRecordActivity is opened from intent extras for one fleet vehicle.
 * ChargeRecordActivity is opened with the "ChargeRecord" action after a read card has been left in
 * StatsReporter as a UserCard. firstRow waits until the list holds a record and returns a fresh
 * view of it, and text reads a TextView of a row by id. tearDown removes the stored UserCard so
 * one test's card doesn't reach another screen.
 */
package com.solnorix.etc.module.enterprise;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.stats.reporter.StatsReporter;
import com.tdw.card.CardImage;
import com.tdw.gz.hcb.UserCard;
import com.tidewater.util.SimpleUtils;
import com.zalvonix.enterprise.R;
import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.module.charge.ChargeRecordActivity;
import com.solnorix.etc.module.common.SignedIn;
import com.solnorix.etc.utils.File0015Container;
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
public class ChargeRecordScreensTest {

    @Before
    public void setUp() throws Exception {
        SignedIn.start(Robolectric.buildActivity(Activity.class).setup().get(), "admin", "admin123");
    }

    @After
    public void tearDown() {
        SignedIn.stop();
        StatsReporter.remove("UserCard");
    }

    private static View firstRow(final ListView list) throws Exception {
        // Header and footer views count as adapter items, so the wait compares against their sum:
        // with one header and one footer, the count must reach 3 before a record is there.
        StandIn.waitFor("the records", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The first record sits just after the headers; a null convert view builds the row afresh,
        // independent of what the list has laid out.
        return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void aFleetVehiclesRechargeOrders() throws Exception {
        // as the fleet list opens it for a vehicle
        Intent intent = new Intent().putExtra("ownerName", "示例物流有限公司").putExtra("licenseNo", "鲁A12345")
                .putExtra("cardNumber", "3701230000000001").putExtra("vanNumber", "").putExtra("queryCardNo", false);
        EnterpriseChargeRecordActivity screen = Robolectric.buildActivity(EnterpriseChargeRecordActivity.class, intent).setup().get();
        // The 500.00 row is not inserted by this test, so it comes from orders StandInState
        // already holds for this card.
        View row = firstRow((ListView) screen.findViewById(R.id.lv_charge_record));

        assertEquals("车牌号：鲁A12345", ((TextView) screen.findViewById(R.id.car_number_txt)).getText().toString());
        assertEquals("500.00", text(row, R.id.tv_amount));
        assertEquals("充值成功", text(row, R.id.tv_state));
    }

    @Test
    public void anUnpaidOrderOffersToPayAgain() throws Exception {
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderNo", "E9900000000777");
        order.put("cardNo", "3701230000000001");
        order.put("amount", "80.00");
        // Status 0 with a pay identify code, unlike the status 1 order in the next test, is what
        // the screen should offer to pay again.
        order.put("status", 0);
        order.put("payIdentifyCode", "P777");
        order.put("companyId", 1);
        order.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        StandInState.insert("orders", order);
        Intent intent = new Intent().putExtra("ownerName", "示例物流有限公司").putExtra("licenseNo", "鲁A12345")
                .putExtra("cardNumber", "3701230000000001").putExtra("vanNumber", "").putExtra("queryCardNo", false);
        EnterpriseChargeRecordActivity screen = Robolectric.buildActivity(EnterpriseChargeRecordActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_charge_record);
        firstRow(list);
        // Other orders for this card share the list, so every record row between headers and
        // footers is scanned for amount 80.00, and that row must show the repay action; leaving
        // the loop means no such row was found.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if ("80.00".equals(text(row, R.id.tv_amount))) {
                assertEquals(View.VISIBLE, row.findViewById(R.id.tv_operate).getVisibility());
                assertEquals(screen.getString(R.string.repay), text(row, R.id.tv_operate));
                return;
            }
        }
        throw new AssertionError("no row of the unpaid order");
    }

    @Test
    public void theReadCardsRechargeOrders() throws Exception {
        CardImage image = new CardImage("3701", "2300000000000002", 5000, (byte) 0x40);
        // The card image's files are turned into the UserCard that a card read would leave, and
        // file 0015 of it supplies the number the order is stored under.
        UserCard card = new UserCard(image.f0015, image.f0016, image.f000E, null, image.f0019, image.balance);
        File0015Container f0015 = new File0015Container(card.getF0015());
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderNo", "E9900000123456"); // the row drops the first 8 characters
        // The hex of the network number followed by the card number, so the screen's query for the
        // read card finds this order.
        order.put("cardNo", SimpleUtils.bytes2hex(f0015.getNetNo()) + f0015.getCardNo());
        order.put("amount", "50.00");
        order.put("status", 1);
        order.put("companyId", 1);
        order.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        StandInState.insert("orders", order);
        // what the card read ("ChargeRecord") leaves for the record screen
        StatsReporter.put("UserCard", card);

        ChargeRecordActivity screen = Robolectric.buildActivity(ChargeRecordActivity.class, new Intent("ChargeRecord")).setup().get();
        View row = firstRow((ListView) screen.findViewById(R.id.lv_charge_record));

        // The image's balance of 5000 shows as ￥50.00, so the balance is held in hundredths.
        assertEquals("￥50.00", ((TextView) screen.findViewById(R.id.tv_balance)).getText().toString());
        // Dropping "E9900000" from E9900000123456 leaves 123456.
        assertEquals("123456", text(row, R.id.tv_order_id));
        assertEquals("50.00", text(row, R.id.tv_amount));
        assertEquals("充值成功", text(row, R.id.tv_state));
    }
}
