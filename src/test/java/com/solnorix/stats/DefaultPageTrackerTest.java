/*
 * Checks that DefaultPageTracker builds each key as category/page?name and puts "default" in place
 * of a null category or page. The key goes to the PvTracker held by PvTrackerHolder. Pages whose
 * name is on an ignore list, read as a JSON array from the "online_config" store, are dropped.
 * Events are built the same way but go to trackEvent.
 */
package com.solnorix.stats;

import static org.junit.Assert.assertEquals;

import com.solnorix.utils.AppContext;
import com.solnorix.utils.io.KeyValueStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DefaultPageTrackerTest {

    /**
     * A minimal NamedTrackable with no page params. getTrackName gives the part after '?' in the
     * key.
     */
    static class Page implements NamedTrackable {
        final String category;
        final String page;
        final String name;

        Page(String category, String page, String name) {
            this.category = category;
            this.page = page;
            this.name = name;
        }

        @Override public String getPage() {
            return page;
        }

        @Override public String getCategory() {
            return category;
        }

        @Override public Map<String, String> getPageParams() {
            return null;
        }

        @Override public String getTrackName() {
            return name;
        }
    }

    @Test
    public void buildsKeysAndSkipsPagesOnTheOnlineIgnoreList() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // The ignore list has to be in the store before the pages are tracked. "splash" on it is
        // what drops the third page below.
        KeyValueStore.open(AppContext.getContext(), "online_config")
                .putString("umeng_master_pv_ignore_toggle", "[\"splash\"]");
        final List<String> tracked = new ArrayList<>();
        PvTrackerHolder.getInstance().setTracker(new PvTracker() {
            @Override public void trackPage(String page) {
                tracked.add(page);
            }

            @Override public void trackEvent(String event, Map<String, String> values) {
                tracked.add("event " + event);
            }

            @Override public void setStatus(int status) {
            }

            @Override public void flush() {
            }
        });

        DefaultPageTracker tracker = new DefaultPageTracker();
        tracker.trackPage(new Page("order", null, "detail"));
        tracker.trackPage(new Page(null, "pay", "cashier"));
        // Dropped: its name "splash" is on the ignore list, so nothing for it appears in the
        // expected output.
        tracker.trackPage(new Page("app", "start", "splash"));
        // An event uses the same category/page?name key. The "event " prefix in the output comes
        // from the tracker set in this test.
        tracker.trackEvent(new Page("card", "read", "reader"));

        assertEquals("[order/default?detail, default/pay?cashier, event card/read?reader]", tracked.toString());
    }
}
