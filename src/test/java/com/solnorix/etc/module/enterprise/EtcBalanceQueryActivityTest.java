/*
 * Checks EtcBalanceQueryActivity for a card that a read has left in StatsReporter as a UserCard
 * built from a CardImage, with one pass row inserted into StandInState's consumes table under the
 * same card number. The screen, opened with the "Consume_Balance_data" action, is waited on until
 * its pass list holds a record beyond headers and footers. Then the balance, plate, owner, card
 * number and route of the first pass are compared. tearDown removes the stored UserCard so it
 * doesn't reach a later screen.
 */
package com.solnorix.etc.module.enterprise;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.stats.reporter.StatsReporter;
import com.tdw.card.CardImage;
import com.tdw.gz.hcb.UserCard;
import com.tidewater.util.SimpleUtils;
import com.zalvonix.enterprise.R;
import com.solnorix.etc.app.StandIn;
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
public class EtcBalanceQueryActivityTest {

    @Before
    public void setUp() throws Exception {
        SignedIn.start(Robolectric.buildActivity(Activity.class).setup().get(), "admin", "admin123");
    }

    @After
    public void tearDown() {
        SignedIn.stop();
        StatsReporter.remove("UserCard");
    }

    @Test
    public void theReadCardsBalanceOwnerAndPasses() throws Exception {
        CardImage image = new CardImage("3701", "2300000000000001", 123456, (byte) 0x40);
        UserCard card = new UserCard(image.f0015, image.f0016, image.f000E, null, image.f0019, image.balance);
        File0015Container f0015 = new File0015Container(card.getF0015());
        // The hex of file 0015's network number followed by its card number: the same string the
        // pass is stored under and the screen shows after its label.
        String cardNo = SimpleUtils.bytes2hex(f0015.getNetNo()) + f0015.getCardNo();
        Map<String, Object> pass = new LinkedHashMap<>();
        pass.put("cardNo", cardNo);
        pass.put("companyId", 1);
        pass.put("amount", "18.00");
        pass.put("inStation", "苏州新区");
        pass.put("outStation", "无锡东");
        pass.put("outTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // The pass is timed now, so it falls among the card's current passes.
        StandInState.insert("consumes", pass);
        // what the card read leaves for the balance screen
        StatsReporter.put("UserCard", card);

        EtcBalanceQueryActivity screen = Robolectric.buildActivity(EtcBalanceQueryActivity.class,
                new Intent("Consume_Balance_data")).setup().get();
        final ListView list = screen.findViewById(R.id.lv_traffic_record);
        // Header and footer views count as adapter items, so a pass is present only once the count
        // exceeds their sum.
        StandIn.waitFor("the passes", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

        // The image's balance of 123456 shows as 1234.56元, two decimal places.
        assertEquals("1234.56元", ((TextView) screen.findViewById(R.id.tv_balance_value)).getText().toString());
        // Plate and owner are set nowhere in this test, so they come from what the card image or
        // StandInState holds for this card.
        assertEquals("苏A12345", ((TextView) screen.findViewById(R.id.tv_plate_number)).getText().toString());
        assertEquals("张三", ((TextView) screen.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("卡号：" + cardNo, ((TextView) screen.findViewById(R.id.tv_card_no)).getText().toString());
        android.view.View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The route is the entry station and the exit station joined by two dashes.
        assertEquals("苏州新区--无锡东", ((TextView) first.findViewById(R.id.tv_from_to)).getText().toString());
    }
}
