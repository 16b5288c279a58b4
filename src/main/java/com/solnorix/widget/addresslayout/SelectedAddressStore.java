/*
 * Saves and loads one JSON string under the key "params" of the "selected_address" store; a new
 * save replaces the previous value.
 */
package com.solnorix.widget.addresslayout;

import com.solnorix.utils.AppContext;
import com.solnorix.utils.io.KeyValueStore;

/**
 * Keeps the last address choice (its params as JSON).
 */
public class SelectedAddressStore {
    private static final SelectedAddressStore INSTANCE = new SelectedAddressStore();

    public static SelectedAddressStore getInstance() {
        return INSTANCE;
    }

    public void save(String json) {
        KeyValueStore.open(AppContext.getContext(), "selected_address").putString("params", json).apply();
    }

    public String load() {
        // null when nothing has been saved yet.
        return KeyValueStore.open(AppContext.getContext(), "selected_address").getString("params", null);
    }
}
