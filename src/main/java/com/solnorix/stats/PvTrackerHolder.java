/*
 * Process-wide holder for the PvTracker implementation. The tracker is stored in a static field,
 * so setTracker affects every caller, and getTracker returns null until it is set.
 */
package com.solnorix.stats;

public class PvTrackerHolder {
    private static PvTracker tracker = null;

    private PvTrackerHolder() {
    }

    public void setTracker(PvTracker tracker) {
        PvTrackerHolder.tracker = tracker;
    }

    public PvTracker getTracker() {
        return tracker;
    }

    public static PvTrackerHolder getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static PvTrackerHolder INSTANCE = new PvTrackerHolder();
    }
}
