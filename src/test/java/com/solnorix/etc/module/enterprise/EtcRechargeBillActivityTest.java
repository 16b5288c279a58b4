/*
 * Walks the recharge bill from the card totals to one card and then to that card's orders.
 * billIntent opens the bill the way the ETC tab does. It stores the range through StatsReporter,
 * attaches a QueryFragment to the host, waits for the tab's figures, clicks the recharge entry and
 * points the captured intent at EtcRechargeBillActivity. The test picks a card through
 * EtcBillSelectPlateNumberActivity, passes the picker's result back to the bill by hand, and then
 * opens the detail screen for a row.
 */
package com.solnorix.etc.module.enterprise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.stats.reporter.StatsReporter;
import com.zalvonix.enterprise.R;
import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.module.common.QueryFragment;
import com.solnorix.etc.module.common.SignedIn;
import com.solnorix.login.ReLoginTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class EtcRechargeBillActivityTest {
    /**
     * Built and signed in during setUp and later used to host the tab, so billIntent depends on
     * setUp having run.
     */
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SignedIn.start(host, "admin", "admin123");
    }

    @After
    public void tearDown() {
        SignedIn.stop();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The recharge bill as the ETC tab opens it for December 2026. */
    private Intent billIntent() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        StatsReporter.putLong("start_time", f.parse("2026-12-01 00:00:00").getTime());
        StatsReporter.putLong("end_time", f.parse("2026-12-31 23:59:59").getTime());
        QueryFragment tab = new QueryFragment();
        // commitNow attaches the fragment synchronously, so its views exist before loadData runs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.loadData();
        // Advances the main looper 500 ms so work posted by loadData runs before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        StandIn.waitFor("the tab's bills", () -> text(host, R.id.tv_recharge_bill).contains("700.00") && text(host, R.id.tv_car_info).contains("3"));
        host.findViewById(R.id.ll_recharge).performClick();
        // The cast selects the Activity overload of shadowOf.
        Intent intent = shadowOf((Activity) host).getNextStartedActivity();
        // setClassName only retargets the component, so the extras the tab put on the intent reach
        // the bill.
        return intent.setClassName(host, EtcRechargeBillActivity.class.getName());
    }

    @Test
    public void cardTotalsThenAPickedCardThenItsRechargeOrders() throws Exception {
        EtcRechargeBillActivity bill = Robolectric.buildActivity(EtcRechargeBillActivity.class, billIntent()).setup().get();
        ListView rows = bill.findViewById(R.id.lv_traffic_record);
        // Before any card is picked, the bill covers all 3 cards and the full 700.00.
        assertEquals("全部卡片（3张）", text(bill, R.id.tv_car_info));
        assertEquals("充值总额：700.00元", text(bill, R.id.tv_total_recharge_data));
        assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());

        bill.findViewById(R.id.rl_select_plate_number).performClick();
        // The picker is started for a result, and the same wrapper is needed below to deliver that
        // result.
        Intent pick = shadowOf(bill).getNextStartedActivityForResult().intent;
        EtcBillSelectPlateNumberActivity picker = Robolectric.buildActivity(EtcBillSelectPlateNumberActivity.class, pick).setup().get();
        ((EditText) picker.findViewById(R.id.et_search)).setText("苏");
        ListView cards = picker.findViewById(R.id.lv_plate_record);
        // The search text leaves exactly one matching card.
        assertEquals(1, cards.getAdapter().getCount());
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        // Robolectric does not route the picker's result back by itself, so its recorded code and
        // intent go to the bill by hand; the total then drops to that card's 200.00.
        shadowOf(bill).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("苏B54321", text(bill, R.id.tv_car_info));
        assertEquals("充值总额：200.00元", text(bill, R.id.tv_total_recharge_data));

        // rows is still the bill's list, which now reflects the picked card.
        rows.performItemClick(null, 1, 1);
        Intent detailIntent = shadowOf(bill).getNextStartedActivity();
        EtcRechargeBillDetailActivity detail = Robolectric.buildActivity(EtcRechargeBillDetailActivity.class, detailIntent).setup().get();
        ListView orders = detail.findViewById(R.id.lv_traffic_record);
        StandIn.waitFor("the card's orders", () -> orders.getAdapter().getCount() > orders.getHeaderViewsCount() + orders.getFooterViewsCount());
        // The first data row is built through getView, skipping the header views.
        TextView order = orders.getAdapter().getView(orders.getHeaderViewsCount(), null, orders).findViewById(R.id.tv_order_no);
        assertEquals("订单号：E602", order.getText().toString());
    }
}
