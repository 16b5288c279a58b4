/*
 * AnalyticsTracker backed by the TCAgent SDK. init starts the SDK with the "TD_APP_ID" manifest
 * meta-data and the app channel, and trackEventInternal logs each event and sends it through the
 * SDK. dispatchEvent bypasses the SDK: it hands the event to the listener registered in
 * EventListenerHolder, and drops it when none is set.
 */
package com.solnorix.stats.impl;

import android.app.Activity;
import android.content.Context;

import com.tendcloud.tenddata.TCAgent;
import com.solnorix.stats.EventListener;
import com.solnorix.stats.EventListenerHolder;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.ChannelUtils;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.android.AppUtils;

import java.util.HashMap;

public class TalkingDataTracker extends AnalyticsTracker {
    private Context context;

    @Override
    public void init(Context context) {
        TCAgent.init(context, AppUtils.getMetaData(AppContext.getContext(), "TD_APP_ID"), ChannelUtils.getChannel());
        // Turns off the SDK's reporting of uncaught exceptions.
        TCAgent.setReportUncaughtExceptions(false);
        // The stored context is passed to every SDK event, so events sent before init carry a null
        // context.
        this.context = context;
    }

    @Override
    public void onPause(Activity activity) {
        TCAgent.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        TCAgent.onResume(activity);
    }

    @Override
    public void trackEventInternal(String eventID, String label,
                                   HashMap<String, Object> params) {
        LogUtil.logInfo(TAG, String.format("track event %s-%s with values %s", eventID, label, params));
        TCAgent.onEvent(context, eventID, label, params);
    }

    @Override
    public void dispatchEvent(String eventID, String label, HashMap<String, Object> params) {
        EventListener listener = EventListenerHolder.getInstance().getListener();
        if (listener != null) {
            listener.onEvent(eventID, label, params);
        }
    }
}
