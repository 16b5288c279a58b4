/*
 * Drives the ETC bill screens with Robolectric while signed in as admin. open() stores a start and
 * end time through StatsReporter and only then builds EtcBillActivity, so the screen is created
 * after its range is set. The first test waits for the consumption, recharge and card-count
 * figures, follows the consume entry to the per-card list, then follows one card to its passes.
 * The second test gives a range whose end comes before its start and expects a refusing toast.
 * Each test signs in during setUp and ends the session in tearDown.
 */
package com.solnorix.etc.module.enterprise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class EtcBillActivityTest {

    @Before
    public void setUp() throws Exception {
        // A plain Activity is built only to carry the sign-in, so every screen built later in the
        // test runs under the admin session.
        SignedIn.start(Robolectric.buildActivity(Activity.class).setup().get(), "admin", "admin123");
    }

    @After
    public void tearDown() {
        // Ends the session so no sign-in carries over into the next test.
        SignedIn.stop();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Both strings are parsed in the default time zone with the pattern below, and parse throws on
     * a malformed string; the screen must be built after both values are stored.
     */
    private static EtcBillActivity open(String from, String to) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        StatsReporter.putLong("start_time", f.parse(from).getTime());
        StatsReporter.putLong("end_time", f.parse(to).getTime());
        return Robolectric.buildActivity(EtcBillActivity.class).setup().get();
    }

    private static int rows(ListView list) {
        // The adapter's count includes header and footer views, so those are subtracted; one
        // header and two items give an adapter count of 3, and this returns 2.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void theRangesConsumptionByCardThenTheCardsPasses() throws Exception {
        final EtcBillActivity bill = open("2026-12-01 00:00:00", "2026-12-31 23:59:59");
        // The figures arrive asynchronously, so the test waits for all three instead of reading
        // once; contains allows for the labels around each number.
        StandIn.waitFor("the bills", () -> text(bill, R.id.tv_consumer_bill).contains("128.50")
                && text(bill, R.id.tv_recharge_bill).contains("700.00") && text(bill, R.id.tv_car_info).contains("3"));

        // The click only records the started intent, so the next screen is built by hand from that
        // intent.
        bill.findViewById(R.id.ll_consume).performClick();
        Intent byCard = shadowOf(bill).getNextStartedActivity();
        EtcConsumeBillActivity consume = Robolectric.buildActivity(EtcConsumeBillActivity.class, byCard).setup().get();
        ListView cards = consume.findViewById(R.id.lv_traffic_record);
        assertEquals("消费总额：128.50元", text(consume, R.id.tv_total_recharge_data));
        assertEquals(2, rows(cards));

        cards.performItemClick(null, 1, 1);
        Intent passesIntent = shadowOf(consume).getNextStartedActivity();
        EtcConsumeBillDetailActivity passes = Robolectric.buildActivity(EtcConsumeBillDetailActivity.class, passesIntent).setup().get();
        final ListView list = passes.findViewById(R.id.lv_traffic_record);
        StandIn.waitFor("the card's passes", () -> rows(list) > 0);
        assertEquals(1, rows(list));
        // Builds the first data row fresh through getView at index getHeaderViewsCount(), skipping
        // the headers and not relying on laid-out children.
        TextView route = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_from_to);
        assertEquals("鲁A12345", text(passes, R.id.tv_car_info));
        assertEquals("济南东--青岛西", route.getText().toString());
    }

    @Test
    public void aRangeEndingBeforeItStartsIsRefused() throws Exception {
        EtcBillActivity bill = open("2026-12-10 00:00:00", "2026-12-01 23:59:59");
        // Clears earlier toasts so the toast read below can only come from this click.
        ShadowToast.reset();
        bill.findViewById(R.id.btn_select).performClick();
        assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast());
    }
}
