package com.solnorix.phantom.communication.log;

import java.util.HashMap;

/**
 * Receives the registry's events, e.g. "service_is_null" with the service name under
 * "service_category".
 */
public interface ILogReport {
    void reportEvent(String event, String label, HashMap<String, Object> params);
}
