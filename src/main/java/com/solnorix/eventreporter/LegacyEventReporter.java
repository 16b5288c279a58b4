/*
 * Deprecated static shortcut that forwards an EventBean to the shared EventReporter.
 */
package com.solnorix.eventreporter;

import com.solnorix.eventreporter.bean.EventBean;

public class LegacyEventReporter {
    @Deprecated
    public static void report(EventBean eventBean) {
        EventReporter.getInstance().reportBean(eventBean);
    }
}
