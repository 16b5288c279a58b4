/*
 * Receiver for analytics events given as an event id, a label and a data map; DEFAULT_INSTANCE
 * ignores every event.
 */
package com.solnorix.downloader.track;

import java.util.Map;

public interface Tracker {

    Tracker DEFAULT_INSTANCE = new Tracker() {
        @Override
        public void track(String eventId, String label, Map<String, Object> data) {
            // do nothing
        }
    };

    void track(String eventId, String label, Map<String, Object> data);
}
