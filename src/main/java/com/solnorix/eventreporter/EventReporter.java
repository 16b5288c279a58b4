/*
 * Process-wide entry point that hands every event to one DefaultEventReporter. The instance lives
 * in a holder class, so it is built on the first getInstance call, and class initialization keeps
 * that build single.
 */
package com.solnorix.eventreporter;

import com.solnorix.eventreporter.bean.EventBean;
import com.solnorix.stats.EventListener;

import java.util.HashMap;

public class EventReporter{
    private final EventListener reporter;

    private EventReporter() {
        this.reporter =  new DefaultEventReporter();
    }

    public static EventReporter getInstance() {
        return InstanceHolder.instance;
    }

    public void report(String eventId, String label, HashMap<String, Object> values) {
        this.reporter.onEvent(eventId, label, values);
    }

    /**
     * A null bean is ignored. Values are copied into a fresh HashMap, or replaced by an empty one
     * when null, so this path never passes null values on.
     */
    public void reportBean(EventBean bean) {
        if(bean != null) {
            if(bean.values==null) {
                getInstance().report(bean.eventId, bean.label, new HashMap<String, Object>(1));
            } else {
                getInstance().report(bean.eventId, bean.label, new HashMap<String, Object>(bean.values));
            }
        }
    }

    private static class InstanceHolder {
        static final EventReporter instance = new EventReporter();
    }
}
