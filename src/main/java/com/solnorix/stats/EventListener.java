/*
 * Callback that receives dispatched analytics events with their id, label and attribute map.
 */
package com.solnorix.stats;

import java.util.Map;

public interface EventListener {
    void onEvent(String eventID, String eventLabel, Map<String, Object> attributes);
}
