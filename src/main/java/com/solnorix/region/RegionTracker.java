/*
 * Sends region analytics events under the region_track category. The copy result goes as the label
 * "true" or "false" with value 1, and events are dropped when there is no tracker instance.
 */
package com.solnorix.region;

import com.solnorix.stats.impl.AnalyticsTracker;

public class RegionTracker {
    public static void trackCopyResult(boolean isSuccess) {
        sendTrack("copy_origin_db_result", String.valueOf(isSuccess), 1);
    }

    private static void sendTrack(String action, String label, Object value) {
        if (null != AnalyticsTracker.getInstance()) {
            AnalyticsTracker.getInstance().trackEventWithParam("region_track", action, label, value);
        }
    }
}
