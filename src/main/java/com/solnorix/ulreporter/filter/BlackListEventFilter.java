/*
 * Filters an event when its id appears in the comma-separated id list from the online config.
 */
package com.solnorix.ulreporter.filter;

/** Drops the events the list names. */
public class BlackListEventFilter extends EventFilter {
    public BlackListEventFilter(String configKey) {
        super(configKey);
    }

    @Override
    public boolean isFiltered(String eventId) {
        return listedIds().contains(eventId);
    }
}
