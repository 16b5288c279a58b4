package com.solnorix.apponlineconfig;

import com.solnorix.utils.AppContext;
import com.solnorix.utils.io.KeyValueStore;

/**
 * Switches and values the server hands the app, kept on the device under their keys.
 */
public final class OnlineConfig {

    private static final String PREFS_NAME = "online_config";

    private static final OnlineConfig INSTANCE = new OnlineConfig();

    private OnlineConfig() {
    }

    public static OnlineConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The stored value, or null when the key has none.
     */
    public String getString(String key) {
        return getValue(key, null);
    }

    /**
     * Asks the server for fresh values. Smallest form for the location task: the fetch itself
     * (OnlineConfigFetcher) isn't in the build yet, so this does nothing until it is.
     */
    public void refresh() {
    }

    public String getValue(String key, String defValue) {
        return KeyValueStore.open(AppContext.getContext(), PREFS_NAME).getString(key, defValue);
    }
}
