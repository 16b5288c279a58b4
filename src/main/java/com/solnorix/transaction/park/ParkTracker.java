/*
 * Sends park transaction progress to analytics, all under the "park_transaction" category through
 * the shared AnalyticsTracker instance; only the failure event carries attributes, the others pass
 * null.
 */
package com.solnorix.transaction.park;

import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.transaction.TransactionStep;

import java.util.HashMap;

public class ParkTracker {

    public static void trackEnter() {
        track("enter", null);
    }

    public static void trackEnterPayment() {
        track("enter_payment", null);
    }

    public static void trackSuccess() {
        track("success", null);
    }

    /**
     * Packs the step's ordinal and the error text into one value: a step with ordinal 2 and error
     * "timeout" gives "2/timeout".
     */
    public static void trackFail(TransactionStep errorStep, String error) {
        HashMap<String, Object> attrs = new HashMap<>();
        attrs.put("step/error", errorStep.ordinal() + "/" + error);
        track("fail", attrs);
    }

    private static void track(String eventId, HashMap<String, Object> attrs) {
        AnalyticsTracker.getInstance().trackEventInternal("park_transaction", eventId, attrs);
    }
}
