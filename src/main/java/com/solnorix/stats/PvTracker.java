/*
 * Backend that receives built page keys, event parameters, status and flush requests.
 */
package com.solnorix.stats;

import java.util.Map;

public interface PvTracker {

    void trackPage(String page);

    void trackEvent(String event, Map<String, String> values);

    void setStatus(int status);

    void flush();
}
