package com.solnorix.pvreporter;

import com.solnorix.stats.PvTracker;
import com.solnorix.stats.impl.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Page views and events of the page tracker, handed to the analytics tracker. Nothing is kept
 * between calls, so flushing has nothing to send.
 */
public class DefaultPvReporter implements PvTracker {
    private int status;

    @Override
    public void trackPage(String page) {
        AnalyticsTracker.getInstance().trackEvent("pv", page);
    }

    @Override
    public void trackEvent(String event, Map<String, String> values) {
        HashMap<String, Object> params = values == null ? null : new HashMap<String, Object>(values);
        AnalyticsTracker.getInstance().trackEventInternal(event, String.valueOf(status), params);
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void flush() {
    }
}
