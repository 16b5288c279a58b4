/*
 * Fans a picked address, as a JSON string, out to every registered listener; dispatch calls each
 * one in turn on the caller's thread.
 */
package com.solnorix.widget.addresslayout;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the city picked on the location selector, as JSON, to whoever listens for it.
 */
public class AddressResultDispatcher {
    private static final AddressResultDispatcher INSTANCE = new AddressResultDispatcher();

    public interface Listener {
        void onAddressResult(String json);
    }

    /**
     * Copy-on-write, so a listener may unregister itself during dispatch; the loop walks the list
     * as it was when dispatch began.
     */
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    public static AddressResultDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(Listener listener) {
        // Registering the same listener twice keeps one entry, so it is called once per dispatch.
        listeners.addIfAbsent(listener);
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public void dispatch(String json) {
        for (Listener listener : listeners) {
            listener.onAddressResult(json);
        }
    }
}
