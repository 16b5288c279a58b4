package com.solnorix.etc.module.traffic_record;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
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
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.StandInState;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class TrafficRecordActivityTest {

    @Before
    public void setUp() throws Exception {
        SignedIn.start(Robolectric.buildActivity(Activity.class).setup().get(), "admin", "admin123");
    }

    @After
    public void tearDown() {
        SignedIn.stop();
    }

    @Test
    public void aVehiclesPassesOfTheLastYear() throws Exception {
        // A LinkedHashMap keeps the seeded columns in insertion order.
        Map<String, Object> pass = new LinkedHashMap<>();
        pass.put("cardNo", "3701230000000001");
        pass.put("vanNumber", "鲁A12345");
        pass.put("companyId", 1);
        pass.put("amount", "31.00");
        pass.put("inStation", "临沂北");
        pass.put("outStation", "日照");
        // SimpleDateFormat is built without a zone or locale, so outTime uses the device defaults
        // in the yyyy-MM-dd HH:mm:ss form.
        pass.put("outTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        StandInState.insert("consumes", pass);

        // as a vehicle of the fleet list opens it
        Intent intent = new Intent().putExtra("traffic_car_number", "鲁A12345")
                .putExtra("traffic_etc_card_number", "3701230000000001").putExtra("vanNumber", "").putExtra("queryCardNo", false);
        TrafficRecordActivity screen = Robolectric.buildActivity(TrafficRecordActivity.class, intent).setup().get();
        final ListView list = screen.findViewById(R.id.lv_traffic_record);
        // Header and footer views count as adapter items, so rows have arrived only when the count
        // exceeds both together.
        StandIn.waitFor("the passes", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

        assertEquals("车牌号：鲁A12345", ((TextView) screen.findViewById(R.id.car_number_txt)).getText().toString());
        assertEquals("ETC卡号：3701230000000001", ((TextView) screen.findViewById(R.id.etc_card_number_txt)).getText().toString());
        // The first data row comes after the headers, so its adapter position equals the header
        // count. getView builds it directly, without scrolling the list.
        android.view.View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The in and out stations are joined by a double dash, and the amount 31.00 is shown with
        // a unit suffix.
        assertEquals("临沂北--日照", ((TextView) first.findViewById(R.id.tv_from_to)).getText().toString());
        assertEquals("31.00元", ((TextView) first.findViewById(R.id.tv_recharge_bill_value)).getText().toString());
    }
}
