/*
 * Turns each push message event into an analytics event under the "push" event id, with a label
 * made from a stage prefix and the caller's label. Only the received event adds a numeric
 * parameter, sent under the delay key.
 */
package com.solnorix.commons.push.reporter;

import com.solnorix.commons.push.track.TrackConstant;
import com.solnorix.stats.impl.AnalyticsTracker;

/**
 * 默认的 push 埋点上报实现。
 */
public class DefaultTrackReporter implements TrackReporter {

    @Override
    public void onMessageReceived(long messageId, String label, long timeDelta) {
        // With label "sys" the label sent is "received_sys", and timeDelta travels as the delay
        // value.
        AnalyticsTracker.getInstance().trackEventWithParam(
                TrackConstant.EventId.ID_PUSH,
                TrackConstant.Label.LABEL_RECEIVED_ + label,
                TrackConstant.Key.DELAY,
                timeDelta);
    }

    @Override
    public void onMessageShowed(long messageId, String label) {
        AnalyticsTracker.getInstance().trackEvent(
                TrackConstant.EventId.ID_PUSH,
                TrackConstant.Label.LABEL_SHOWED_ + label);
    }

    @Override
    public void onMessageClicked(long messageId, String label) {
        AnalyticsTracker.getInstance().trackEvent(
                TrackConstant.EventId.ID_PUSH,
                TrackConstant.Label.LABEL_CLICKED_ + label);
    }
}
