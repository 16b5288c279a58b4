/*
 * Reads typed values from a ContentValues and falls back to a default when a key is absent.
 * getString returns null for a missing key.
 */
package com.solnorix.downloader1.support;

import android.content.ContentValues;

public class ContentValuesReader {
    private ContentValues values;

    public ContentValuesReader(ContentValues values) {
        this.values = values;
    }

    public String getString(String key) {
        return values.getAsString(key);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * The default applies only when the key is absent; the single-argument overloads use 0.
     */
    public int getInt(String key, int defaultValue) {
        if (values.containsKey(key)) {
            return values.getAsInteger(key);
        } else {
            return defaultValue;
        }
    }

    public long getLong(String key) {
        return getLong(key, 0);
    }

    public long getLong(String key, long defaultValue) {
        if (values.containsKey(key)) {
            return values.getAsLong(key);
        } else {
            return defaultValue;
        }
    }
}
