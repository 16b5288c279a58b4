/*
 * Robolectric tests for ConsumeRecordActivity driven by a CardImage. Setup prepares the app
 * context, an analytics tracker, manufacturer "UBX" and device info, and logs off the
 * CardHandleClient instance. readAndOpen inserts a card with the given hex records, reads its
 * number, user card and records through CardHandleClient, and opens the screen with the action
 * "ConsumeRecord". The tests check that only the consumption record is listed with its amount,
 * time and device. They also check the balance and full card number, and that a card with no
 * consumption shows the no-data view.
 */
package com.solnorix.etc.module.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.stats.reporter.StatsReporter;
import com.tdw.card.CardImage;
import com.tidewater.util.SimpleUtils;
import com.zalvonix.enterprise.R;
import com.solnorix.etc.card2.CardHandleClient;
import com.solnorix.etc.model.DeviceInfoModel;
import com.solnorix.etc.model.entities.DeviceInfo;
import com.solnorix.login.ReLoginTest;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.stats.impl.TalkingDataTracker;
import com.solnorix.utils.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class ConsumeRecordActivityTest {
    /**
     * Two record kinds written onto the card: LOAD must not appear in the list, while CONSUME must
     * appear as the single row.
     */
    private static final String LOAD = "0007" + "000000" + "000003E8" + "02" + "320100000001" + "20261201" + "093000";
    private static final String CONSUME = "0006" + "000000" + "00000064" + "06" + "370100000009" + "20261130" + "080000";

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        AnalyticsTracker.setInstance(new TalkingDataTracker());
        ShadowBuild.setManufacturer("UBX");
        DeviceInfoModel.setDeviceInfo(new Gson().fromJson("{\"tNo\":\"320100000001\",\"nNo\":\"3201\"}", DeviceInfo.class));
        // Logging off the shared client before each test keeps one test's card reads from being
        // reused in the next.
        CardHandleClient.logoffInstance();
    }

    /** What the card read ("ConsumeRecord") leaves before it opens the screen: the card and its records. */
    private static ConsumeRecordActivity readAndOpen(String... records) throws Exception {
        // The card number shown is these two strings joined, "3201" and "0000000000000021" giving
        // "32010000000000000021". The balance 12345 is shown as "￥123.45".
        CardImage card = new CardImage("3201", "0000000000000021", 12345, (byte) 0x40);
        for (String record : records) {
            card.records.add(SimpleUtils.hex2bytes(record));
        }
        // The card is inserted before any read, since every client call below reads from it.
        CardImage.insert(card);
        // The card number, user card and records are read in this order before the screen opens,
        // and the user card result is reported to StatsReporter.
        CardHandleClient.getInstance(RuntimeEnvironment.getApplication()).readCardNo();
        CardHandleClient client = CardHandleClient.getInstance(RuntimeEnvironment.getApplication());
        client.readCardNo();
        StatsReporter.report("UserCard", client.readUserCard());
        client.readRecords();
        return Robolectric.buildActivity(ConsumeRecordActivity.class, new Intent("ConsumeRecord")).setup().get();
    }

    @Test
    public void listsTheReadCardsConsumptionsOnly() throws Exception {
        ConsumeRecordActivity screen = readAndOpen(LOAD, CONSUME);
        ListView list = screen.findViewById(R.id.lv_charge_record);

        assertEquals("￥123.45", SignedIn.text(screen.getWindow().getDecorView(), R.id.tv_balance));
        assertEquals("32010000000000000021", SignedIn.text(screen.getWindow().getDecorView(), R.id.tv_card_number));
        // Of the LOAD and CONSUME records only CONSUME is listed, so there is exactly one row.
        assertEquals(1, SignedIn.rows(list));
        View row = SignedIn.row(list, 0);
        assertEquals("￥1.00", SignedIn.text(row, R.id.tv_consume_amount));
        assertEquals("2026-11-30  08:00:00", SignedIn.text(row, R.id.tv_consume_time));
        assertEquals("370100000009", SignedIn.text(row, R.id.tv_device_number));
    }

    @Test
    public void aCardWithoutConsumptionsShowsNoData() throws Exception {
        ConsumeRecordActivity screen = readAndOpen(LOAD);

        // With only the LOAD record the list has nothing to show, so the no-data view is visible
        // and the list is hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lv_charge_record).getVisibility());
    }
}
