/*
 * Plain carrier for one event's id, label, app key and values. Its toString prints every field,
 * including null ones, and DefaultEventReporter writes that text to the log.
 */
package com.solnorix.eventreporter.bean;

import java.util.Map;

public class EventBean {
    public String eventId;
    public String label;
    public String appKey;
    public Map<String, Object> values;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("EventBean{");
        sb.append("eventId='").append(eventId).append('\'');
        sb.append(", label='").append(label).append('\'');
        sb.append(", appKey='").append(appKey).append('\'');
        sb.append(", values=").append(values);
        sb.append('}');
        return sb.toString();
    }
}
