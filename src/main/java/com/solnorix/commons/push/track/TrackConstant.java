/*
 * Holds the event id, label prefixes and parameter key used for push analytics events.
 */
package com.solnorix.commons.push.track;

/**
 * push 统计常量表。
 */
public class TrackConstant {
    private TrackConstant() {
    }

    /**
     * push 上报中需要使用的 event_id。
     */
    public static class EventId {
        public static final String ID_PUSH = "push";
    }

    /**
     * push 上报中需要使用的 label。
     */
    public static class Label {
        /**
         * Each prefix ends in an underscore because the reporter appends the caller's label
         * directly to it.
         */
        public static final String LABEL_SHOWED_ = "showed_";
        public static final String LABEL_RECEIVED_ = "received_";
        public static final String LABEL_CLICKED_ = "clicked_";
    }

    /**
     * push 上报中需要使用的 key。
     */
    public static class Key {
        public static final String DELAY = "delay";
    }
}
