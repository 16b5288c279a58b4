/*
 * Abstract analytics facade with one globally installed implementation: setInstance stores it and
 * getInstance returns it, null until set. Subclasses supply the lifecycle hooks and two event
 * paths, trackEventInternal and dispatchEvent. The convenience methods here build a parameter map
 * and all end in trackEventInternal.
 */
package com.solnorix.stats.impl;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

/**
 * 事件统计操作类.
 */
public abstract class AnalyticsTracker {
    public static final String TAG = AnalyticsTracker.class.getSimpleName();
    private static AnalyticsTracker instance;

    public static void setInstance(AnalyticsTracker analyticsTracker) {
        AnalyticsTracker.instance = analyticsTracker;
    }

    public static AnalyticsTracker getInstance() {
        return instance;
    }

    public abstract void init(Context context);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    /**
     * track event
     */
    public abstract void trackEventInternal(String eventID, String label, HashMap<String, Object> params);

    public abstract void dispatchEvent(String eventID, String label, HashMap<String, Object> params);

    /**
     * track event with params; extra names or values without a counterpart are skipped
     */
    public void trackEventWithParams(String eventID, String label,
                                     String[] eventParams, Object[] values) {
        // Names are paired with values by index, up to the shorter array; for example, names
        // {a,b,c} and values {1,2} give {a=1,b=2}. A null array counts as length 0, which yields
        // an empty map rather than null.
        HashMap<String, Object> params = new HashMap<>();
        int eventLength = eventParams == null ? 0 : eventParams.length;
        int valueLength = values == null ? 0 : values.length;

        for (int i = 0; i < eventLength; ++i) {
            if (i >= valueLength) {
                break;
            }
            params.put(eventParams[i], values[i]);
        }

        trackEventInternal(eventID, label, params);
    }

    /**
     * track event with value.
     */
    public void trackEventWithParam(String eventID, String label,
                                    String eventParam, Object value) {
        // A null name or value is still wrapped, so one entry is recorded even then; HashMap
        // accepts a null key.
        trackEventWithParams(eventID, label, new String[]{eventParam},
                new Object[]{value});
    }

    /**
     * track event.
     *
     * @param label   用以描述事件本身
     */
    public void trackEvent(String eventID, String label) {
        // Passes null params, unlike trackEventWithParams, which always passes a map.
        trackEventInternal(eventID, label, null);
    }
}
