/*
 * Process-wide holder for one EventListener, created lazily through the nested Holder class.
 * setListener replaces any previous listener, and getListener returns null until one is set.
 */
package com.solnorix.stats;

public class EventListenerHolder {
    private EventListener listener;

    private EventListenerHolder() {
    }

    public static EventListenerHolder getInstance() {
        return Holder.INSTANCE;
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    public EventListener getListener() {
        return listener;
    }

    private static class Holder {
        public static EventListenerHolder INSTANCE = new EventListenerHolder();
    }
}
