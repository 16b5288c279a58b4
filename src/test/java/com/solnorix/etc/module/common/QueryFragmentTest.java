/*
 * Robolectric tests of QueryFragment's bill totals, run signed in as admin against StandIn, with
 * the fragment hosted in a plain FragmentActivity. open writes the query range into StatsReporter
 * as start_time and end_time, then attaches a new fragment, so the range is stored before the
 * fragment attaches. The first test checks the totals for all cards, narrows them to one card
 * through the picker's result, and opens the recharge bill. The second test checks that a range
 * ending before it starts is refused.
 */
package com.solnorix.etc.module.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.stats.reporter.StatsReporter;
import com.zalvonix.enterprise.R;
import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.model.entities.ChargeCardInfo;
import com.solnorix.etc.model.entities.EtcChargeRecordInfo;
import com.solnorix.etc.model.entities.PlateNumberInfoBean;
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
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class QueryFragmentTest {
    private FragmentActivity activity;
    private QueryFragment fragment;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SignedIn.start(activity, "admin", "admin123");
    }

    @After
    public void tearDown() {
        SignedIn.stop();
    }

    private void open(String from, String to) throws Exception {
        // Parsed in the default time zone; the stored values are epoch milliseconds.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        StatsReporter.putLong("start_time", f.parse(from).getTime());
        StatsReporter.putLong("end_time", f.parse(to).getTime());
        fragment = new QueryFragment();
        // commitNow attaches the fragment synchronously, so text and findViewById work right after
        // open returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private String text(int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void billsOfTheRangeForAllCardsThenForThePickedCard() throws Exception {
        open("2026-12-01 00:00:00", "2026-12-31 23:59:59");
        // loadData is called directly. The half-second idle then runs any main-looper work due in
        // that time before polling begins.
        fragment.loadData();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // All three texts are polled together since they may update separately. The asserts that
        // follow check the exact formatted strings.
        StandIn.waitFor("the bills", () -> text(R.id.tv_recharge_bill).contains("700.00")
                && text(R.id.tv_consumer_bill).contains("128.50") && text(R.id.tv_car_info).contains("3"));
        assertEquals("充值总额：700.00元", text(R.id.tv_recharge_bill));
        assertEquals("消费总额：128.50元", text(R.id.tv_consumer_bill));
        assertEquals("全部卡片（3张）", text(R.id.tv_car_info));

        fragment.getView().findViewById(R.id.rl_select_plate_number).performClick();
        // The picker is started for a result, so it is read from the for-result queue rather than
        // the plain one.
        Intent picker = shadowOf((Activity) activity).getNextStartedActivityForResult().intent;
        assertEquals("com.solnorix.etc.module.enterprise.EtcBillSelectPlateNumberActivity", picker.getComponent().getClassName());
        // The card is looked up by number in the plate info the fragment passed to the picker.
        // With no break in the loop, the last match wins.
        ChargeCardInfo card = null;
        for (ChargeCardInfo c : ((PlateNumberInfoBean) picker.getSerializableExtra("plate_info")).mCardList) {
            if ("3701230000000001".equals(c.getCardNo())) {
                card = c;
            }
        }
        // The picker's reply is fed straight to onActivityResult with request code 30 and
        // RESULT_OK, the card under plate_number. The recharge total then drops from 700.00 for
        // all three cards to 500.00 for this one.
        fragment.onActivityResult(30, Activity.RESULT_OK, new Intent().putExtra("plate_number", card));
        assertEquals("鲁A12345", text(R.id.tv_car_info));
        assertEquals("充值总额：500.00元", text(R.id.tv_recharge_bill));
        assertEquals("消费总额：86.0元", text(R.id.tv_consumer_bill));

        fragment.getView().findViewById(R.id.ll_recharge).performClick();
        Intent bill = shadowOf((Activity) activity).getNextStartedActivity();
        assertEquals("com.solnorix.etc.module.enterprise.EtcRechargeBillActivity", bill.getComponent().getClassName());
        assertEquals(card.getCardNo(), ((ChargeCardInfo) bill.getSerializableExtra("selectCardInfo")).getCardNo());
        // The bill screen receives the picked card and its recharge records, two of them for this
        // card.
        assertEquals(2, ((EtcChargeRecordInfo) bill.getSerializableExtra("chargeRecord")).list.size());
    }

    @Test
    public void aRangeEndingBeforeItStartsIsRefused() throws Exception {
        open("2026-12-10 00:00:00", "2026-12-01 23:59:59");
        // The stored start is kept to prove that the refused query leaves it unchanged.
        long start = StatsReporter.getLong("start_time", 0L);
        // Resetting clears earlier toasts, so the latest toast is one shown after the reset.
        ShadowToast.reset();

        fragment.getView().findViewById(R.id.btn_select).performClick();

        assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast());
        assertEquals(start, StatsReporter.getLong("start_time", 0L));
        assertNull(shadowOf((Activity) activity).getNextStartedActivity());
    }
}
