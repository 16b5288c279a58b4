/*
 * Forwards route events received through EventReporter to the shared AnalyticsTracker, silently
 * dropping them when getInstance returns null.
 */
package com.solnorix.etc.route;

import com.solnorix.activityrouter.stats.EventReporter;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.stats.impl.TalkingDataTracker;

import java.util.HashMap;

/**
 * 收集路由埋点
 */
public class EtcTrackRouter implements EventReporter {
    @Override
    public void report(String conponent, String action, HashMap<String, Object> params) {
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        if (tracker != null) {
            tracker.trackEventInternal(conponent, action, params);
        }
    }
}
