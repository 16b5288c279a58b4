package com.solnorix.ulreporter.filter;

import android.text.TextUtils;

import com.solnorix.apponlineconfig.OnlineConfig;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Decides whether an event is kept from the log report. The list of event ids is the online config value
 * under the given key, ids separated by commas; it is read at each check so a refreshed config applies.
 */
public abstract class EventFilter {
    private final String configKey;

    protected EventFilter(String configKey) {
        this.configKey = configKey;
    }

    protected Set<String> listedIds() {
        String value = OnlineConfig.getInstance().getValue(configKey, null);
        Set<String> ids = new HashSet<>();
        if (!TextUtils.isEmpty(value)) {
            for (String id : Arrays.asList(value.split(","))) {
                if (!TextUtils.isEmpty(id.trim())) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }

    public abstract boolean isFiltered(String eventId);
}
