/*
 * Turns page starts into PvTracker calls through one shared instance. Starting a page first
 * reports the end of the current page as an event, then records a view of the new page. Both slots
 * of entries end up holding the same PageEntry, which is reused rather than reallocated. reset
 * reports the last page's end and clears both slots.
 */
package com.solnorix.websupport.jsapi.pv;

import android.text.TextUtils;

import com.solnorix.stats.PvTracker;
import com.solnorix.stats.PvTrackerHolder;

import java.util.HashMap;
import java.util.Map;

/**
 *  封装页面统计。
 */
public class PageViewTracker {

    PageEntry[] entries = new PageEntry[2];

    private PageViewTracker() {

    }
    /**
     * Fetched once, when the singleton is built; if it is null, both start and end reporting do
     * nothing.
     */
    private final PvTracker tracker = PvTrackerHolder.getInstance().getTracker();

    private static class SingletonHolder {
        static final PageViewTracker INSTANCE = new PageViewTracker();
    }

    public static PageViewTracker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void pageStart(String pageName, String reserved) {
        PageEntry entry = entries[0];

        if (entry != null) {
            // Must run before the fields below are overwritten, because the same object is then
            // reused for the new page.
            endPage(entry);
        }

        if (entry == null) {
            entry = new PageEntry();
        }
        entry.pageName = pageName;
        entry.reserved = reserved;

        entries[1] = entry;
        startPage(entries[1]);
        entries[0] = entries[1];
    }

    private void startPage(PageEntry entry) {
        if (tracker != null && entry != null && !TextUtils.isEmpty(entry.pageName)) {
            tracker.trackPage(entry.pageName);
        }
    }

    private void endPage(PageEntry entry) {
        if (tracker != null && entry != null && !TextUtils.isEmpty(entry.pageName)) {
            Map<String, String> values = new HashMap<String, String>();

            if (!TextUtils.isEmpty(entry.reserved)) {
                // Only a non-empty reserved value is sent, so the event may carry an empty map.
                values.put("reserved_2", entry.reserved);
            }

            tracker.trackEvent(entry.pageName, values);
        }
    }

    public void reset() {
        endPage(entries[1]);

        entries[0] = null;
        entries[1] = null;
    }

    class PageEntry {
        public String pageName;
        public String reserved;
    }
}
