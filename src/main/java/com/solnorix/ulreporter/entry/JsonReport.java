/*
 * Immutable report holding parsed JSON, whose type is the key text before the first underscore; a
 * key without "_" is its own type.
 */
package com.solnorix.ulreporter.entry;

import org.json.JSONObject;

public class JsonReport {
    public final String key;
    public final JSONObject data;
    public final String type;

    public JsonReport(String key, JSONObject data) {
        this.key = key;
        this.data = data;
        this.type = extractPrefix(key);
    }

    private String extractPrefix(String key) {
        return key.split("_")[0];
    }
}
