/*
 * Checks the event reporting path. An event must be on a white list read from "online_config"
 * before anything is sent, and a listed event starts ReportService with an intent that the service
 * stores as a JSON report. A second test checks click tracking through TrackServiceImpl, where a
 * config maps a clicked view of a given activity to an event id. setUp writes both configs to the
 * shared preferences before each test.
 */
package com.solnorix.ulreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.solnorix.etc.host.TrackServiceImpl;
import com.solnorix.eventreporter.EventReporter;
import com.solnorix.eventreporter.LegacyEventReporter;
import com.solnorix.eventreporter.bean.EventBean;
import com.solnorix.ulreporter.cache.CacheProvider;
import com.solnorix.ulreporter.entry.JsonReport;
import com.solnorix.utils.AppContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportServiceTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The context is set first. The click config below maps the view btn_pay of
        // com.x.PayActivity to event pay_done, so no other view of that activity has an entry.
        AppContext.init(app);
        // the white list (config type 2, the default) lets only "pay_click" through
        app.getSharedPreferences("online_config", Context.MODE_PRIVATE).edit()
                .putString("filter_event_white_list_param", "pay_click,pay_done")
                .putString("host_dynamic_event_config_key",
                        "{\"com.x.PayActivity\":{\"btn_pay\":{\"eid\":\"pay_done\",\"label\":\"auto\"}}}").commit();
    }

    @Test
    public void aListedEventIsStoredByTheServiceAndAnUnlistedOneIsDropped() {
        // "home_open" is not on the list, so no service is started.
        EventReporter.getInstance().report("home_open", "home", new HashMap<String, Object>());
        assertNull(Shadows.shadowOf(app).getNextStartedService());

        EventBean bean = new EventBean();
        bean.eventId = "pay_click";
        bean.label = "pay";
        // The legacy path: an EventBean with eventId "pay_click" passes the list and starts the
        // service with the reporter's action.
        LegacyEventReporter.report(bean);
        Intent intent = Shadows.shadowOf(app).getNextStartedService();
        assertEquals("com.solnorix.action.UNIVERSAL_REPORTER_REPORT", intent.getAction());

        // onHandleIntent is called directly on the created service, so its work runs on the test
        // thread before the cache is read. The report is stored under cache type 2 with type
        // "10010", and the event id sits at data.data.eid.
        Robolectric.buildIntentService(ReportService.class, intent).create().get().onHandleIntent(intent);
        List<JsonReport> stored = CacheProvider.DEFAULT.forType(2).loadAll();
        assertEquals(1, stored.size());
        assertEquals("10010", stored.get(0).type);
        assertEquals("pay_click", stored.get(0).data.optJSONObject("data").optString("eid"));
    }

    @Test
    public void aClickOnAViewTheConfigNamesIsTrackedAndOthersAreNot() throws Exception {
        TrackServiceImpl track = new TrackServiceImpl();
        // Code 4 reports a click. btn_back has no config entry, so nothing is started.
        track.call(4, "{\"pluginName\":\"main.app\",\"clazzName\":\"com.x.PayActivity\",\"idName\":\"btn_back\"}", null);
        assertNull(Shadows.shadowOf(app).getNextStartedService());

        track.call(4, "{\"pluginName\":\"main.app\",\"clazzName\":\"com.x.PayActivity\",\"idName\":\"btn_pay\"}", null);
        Intent intent = Shadows.shadowOf(app).getNextStartedService();
        // The started intent carries the event as a JSON string in "data", holding the config's
        // eid and the clicked view's id under values.
        JSONObject event = new JSONObject(intent.getStringExtra("data"));
        assertEquals("pay_done", event.getString("eid"));
        assertEquals("btn_pay", event.getJSONObject("values").getString("id"));
    }
}
