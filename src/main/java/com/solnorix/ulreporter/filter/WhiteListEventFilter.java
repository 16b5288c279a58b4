package com.solnorix.ulreporter.filter;

/** Keeps only the events the list names. */
public class WhiteListEventFilter extends EventFilter {
    public WhiteListEventFilter(String configKey) {
        super(configKey);
    }

    @Override
    public boolean isFiltered(String eventId) {
        return !listedIds().contains(eventId);
    }
}
