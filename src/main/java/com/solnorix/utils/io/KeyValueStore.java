/*
 * Wraps one SharedPreferences file for reading and writing typed values. The open, getInstance and
 * of factories all end in the three-argument open, which picks the file by name and mode. Reads go
 * straight to the preferences and return the given default, or null or 0, for a missing key. Each
 * put, remove or clear edits the one shared editor and applies it at once, then returns the store
 * so calls can be chained.
 */
package com.solnorix.utils.io;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Named key/value files over SharedPreferences. Every change is written through at once; apply
 * and commit flush what is pending.
 */
public class KeyValueStore {
    private final SharedPreferences prefs;
    /**
     * The single editor is created once in the constructor and used by every write on this store.
     */
    private final SharedPreferences.Editor editor;

    KeyValueStore(SharedPreferences prefs) {
        this.prefs = prefs;
        this.editor = prefs.edit();
    }

    /**
     * The default file of the package.
     */
    public static PreferenceEditor open(Context context) {
        return open(context, null);
    }

    /**
     * A null or empty name opens the package's default file.
     */
    public static PreferenceEditor open(Context context, String name) {
        return open(context, name, Context.MODE_PRIVATE);
    }

    public static PreferenceEditor open(Context context, String name, int mode) {
        // With a null or empty name, a package called pkg uses the file "pkg_preferences".
        if (name == null || name.length() == 0) {
            name = context.getPackageName() + "_preferences";
        }
        // Each call makes a new wrapper with its own editor; Context supplies the preferences
        // object for the named file.
        return new PreferenceEditor(context.getSharedPreferences(name, mode));
    }

    public static PreferenceEditor getInstance(Context context) {
        return open(context, null);
    }

    public static PreferenceEditor getInstance(Context context, String name) {
        return open(context, name);
    }

    public static PreferenceEditor of(Context context) {
        return open(context, null);
    }

    public static PreferenceEditor of(Context context, String name) {
        return open(context, name);
    }

    /**
     * The store as the callers that name its editor hold it.
     */
    public static final class PreferenceEditor extends KeyValueStore {
        PreferenceEditor(SharedPreferences prefs) {
            super(prefs);
        }
    }

    public String get(String key) {
        // Null for a missing key; a key stored with another type makes SharedPreferences throw
        // ClassCastException.
        return prefs.getString(key, null);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public int getInt(String key) {
        // A missing key reads as 0, the same as a stored 0; contains tells the two apart.
        return prefs.getInt(key, 0);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public boolean containsKey(String key) {
        return prefs.contains(key);
    }

    public KeyValueStore put(String key, String value) {
        return putString(key, value);
    }

    public KeyValueStore putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        editor.putString(key, value).apply();
        return this;
    }

    public KeyValueStore putInt(String key, int value) {
        editor.putInt(key, value).apply();
        return this;
    }

    public KeyValueStore putLong(String key, long value) {
        editor.putLong(key, value).apply();
        return this;
    }

    public KeyValueStore putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).apply();
        return this;
    }

    public KeyValueStore remove(String key) {
        editor.remove(key).apply();
        return this;
    }

    public KeyValueStore clear() {
        // clear followed by apply removes every key in this file, not only the keys this store
        // wrote.
        editor.clear().apply();
        return this;
    }

    public void apply() {
        editor.apply();
    }

    /**
     * Unlike apply, commit writes synchronously and returns whether the write succeeded, so it
     * blocks the calling thread.
     */
    public boolean commit() {
        return editor.commit();
    }

    public boolean save() {
        return commit();
    }
}
