/*
 * Reads when the region database was last updated from the region_pref key-value store, giving 0
 * when no value has been stored.
 */
package com.solnorix.region;

import com.solnorix.utils.AppContext;
import com.solnorix.utils.io.KeyValueStore;

public class RegionPreferences {
    public static final String REGION_UPDATE_FILE = "region_pref";
    public static final String CURRENT_DB_LAST_UPDATE_KEY = "current_db_last_update_timestamp";

    public static long getLastUpdateTimestamp() {
        return KeyValueStore.open(AppContext.getContext(), REGION_UPDATE_FILE).getLong(CURRENT_DB_LAST_UPDATE_KEY, 0L);
    }
}
