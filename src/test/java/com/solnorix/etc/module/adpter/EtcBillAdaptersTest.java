/*
 * Renders rows of three bill adapters and checks their text and colours, with no server or login.
 * The consume adapter colours and words the update time by whether modifyTime falls within
 * rangeStart to rangeEnd. The recharge-detail adapter labels today and yesterday and gives older
 * records their full time. The consume-detail adapter picks its entry tip by card network and
 * shows a negative amount as zero.
 */
package com.solnorix.etc.module.adpter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.model.entities.ChargeRecord;
import com.solnorix.etc.model.entities.ConsumeRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EtcBillAdaptersTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private TextView row(android.widget.BaseAdapter adapter, int position, int id) {
        // convertView is null, so every call inflates a fresh row; the FrameLayout only serves as
        // the parent for inflation.
        return (TextView) adapter.getView(position, null, new FrameLayout(activity)).findViewById(id);
    }

    @Test
    public void aConsumeUpdatedOutsideTheBillRangeIsMarkedDelayedInRed() {
        ConsumeRecord inside = new ConsumeRecord();
        inside.vanNumber = "鲁A12345";
        inside.amount = 86;
        inside.modifyTime = 1500;
        ConsumeRecord late = new ConsumeRecord();
        late.modifyTime = 2500;
        EtcBillConsumeAdapter adapter = new EtcBillConsumeAdapter(activity, new ArrayList<>(Arrays.asList(inside, late)));
        // With the range 1000 to 2000, modifyTime 1500 falls inside and 2500 falls after the end.
        adapter.rangeStart = 1000;
        adapter.rangeEnd = 2000;

        TextView onTime = row(adapter, 0, R.id.tv_update_time);
        TextView delayed = row(adapter, 1, R.id.tv_update_time);

        // Colours are compared as the int values resolved from resources.
        assertEquals(activity.getResources().getColor(R.color.c3_text_color), onTime.getCurrentTextColor());
        assertTrue(onTime.getText().toString().startsWith("更新时间："));
        assertEquals(activity.getResources().getColor(com.solnorix.commons.R.color.red), delayed.getCurrentTextColor());
        assertTrue(delayed.getText().toString().startsWith("数据延迟"));
        // In this adapter the amount 86 is shown with one decimal.
        assertEquals("消费：86.0元", row(adapter, 0, R.id.tv_consume_bill).getText().toString());
    }

    @Test
    public void aRechargeOfTodayOrYesterdayIsLabelledSoAndAnOlderOneByItsDate() {
        long now = System.currentTimeMillis();
        ChargeRecord today = record(now);
        // 24 hours back gives yesterday; 72 hours back is old enough for a full date. 24L makes
        // the arithmetic long, like now.
        ChargeRecord yesterday = record(now - 24L * 3600 * 1000);
        ChargeRecord older = record(now - 3 * 24L * 3600 * 1000);
        EtcBillRechargeDetailAdapter adapter = new EtcBillRechargeDetailAdapter(activity, new ArrayList<>(Arrays.asList(today, yesterday, older)));

        // Only the first two characters are compared, so whatever follows the label is not
        // checked.
        assertEquals("今天", row(adapter, 0, R.id.tv_time_tip).getText().toString().substring(0, 2));
        assertEquals("昨天", row(adapter, 1, R.id.tv_time_tip).getText().toString().substring(0, 2));
        // The older record shows its time as yyyy-MM-dd HH:mm:ss.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(older.getTime())),
                row(adapter, 2, R.id.tv_time_tip).getText().toString());
        assertEquals("500.00元", row(adapter, 2, R.id.tv_recharge_bill_value).getText().toString());
        assertEquals("订单号：E601", row(adapter, 2, R.id.tv_order_no).getText().toString());
    }

    @Test
    public void aPassShowsItsChannelsEntryTipOrItsEntryTimeAndNoNegativeAmount() {
        ConsumeRecord shandong = new ConsumeRecord();
        // The card starting with 3701 gets the Shandong tip; the card starting with 1101 gets the
        // general one.
        shandong.cardNo = "3701230000000001";
        shandong.amount = 86;
        shandong.inStation = "济南东";
        shandong.outStation = "青岛西";
        ConsumeRecord other = new ConsumeRecord();
        other.cardNo = "1101230000000009";
        other.amount = -3;
        EtcBillConsumeDetailAdapter adapter = new EtcBillConsumeDetailAdapter(activity, new ArrayList<>(Arrays.asList(shandong, other)));

        assertEquals("鲁通卡暂无入口时间", row(adapter, 0, R.id.tv_time_tip).getText().toString());
        // Entry and exit stations are joined by two dashes; with neither station set, a fixed text
        // is shown instead.
        assertEquals("济南东--青岛西", row(adapter, 0, R.id.tv_from_to).getText().toString());
        assertEquals("86.00元", row(adapter, 0, R.id.tv_recharge_bill_value).getText().toString());
        assertEquals("暂无入口时间", row(adapter, 1, R.id.tv_time_tip).getText().toString());
        assertEquals("暂无出入口信息", row(adapter, 1, R.id.tv_from_to).getText().toString());
        // The amount -3 shows as 0.00, while 86 shows with two decimals as 86.00.
        assertEquals("0.00元", row(adapter, 1, R.id.tv_recharge_bill_value).getText().toString());
    }

    private static ChargeRecord record(long time) {
        ChargeRecord r = new ChargeRecord();
        r.setTime(time);
        r.setAmount("500.00");
        r.setOrderNo("E601");
        return r;
    }
}
