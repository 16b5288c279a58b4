/*
 * A static key/value map shared by the whole process, with no persistence. put, get and remove do
 * the work, and every other method forwards to one of them. The typed getters check the stored
 * object's class and fall back to a default instead of casting.
 */
package com.stats.reporter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The process-wide key/value store: the current card ("UserCard", "CardNumber"), the chosen reader
 * and OBU ("ReaderType", "ObuDevice"), the login relation ("OrgRelation") and small settings live
 * here for as long as the process does. Each pair of names below reads or writes the same store.
 */
public final class StatsReporter {

    /**
     * Each single call is atomic, but a caller's read followed by a write is not. HashMap allows
     * null keys and values, so get returns null both for a missing key and for a stored null.
     */
    private static final Map<String, Object> VALUES = Collections.synchronizedMap(new HashMap<String, Object>());

    private StatsReporter() {
    }

    public static void put(String key, Object value) {
        VALUES.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key) {
        // Unchecked: a value of the wrong type throws ClassCastException in the caller where the
        // result is assigned, not here.
        return (T) VALUES.get(key);
    }

    public static void remove(String key) {
        VALUES.remove(key);
    }

    public static long getLong(String key, long defaultValue) {
        Object value = VALUES.get(key);
        // Only a boxed Long counts: put("n", 5) stores an Integer, so getLong("n", -1) returns -1,
        // while putLong("n", 5) makes it return 5.
        return value instanceof Long ? (Long) value : defaultValue;
    }

    public static void putLong(String key, long value) {
        put(key, value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        Object value = VALUES.get(key);
        // The same rule for Boolean: any other stored type, or no value, gives defaultValue.
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    /**
     * Like put, each writer name below replaces any earlier value for the key, so a value stored
     * under one name can be read by any reader name.
     */
    public static void putValue(String key, Object value) {
        put(key, value);
    }

    public static void setValue(String key, Object value) {
        put(key, value);
    }

    public static void saveValue(String key, Object value) {
        put(key, value);
    }

    public static void putObject(String key, Object value) {
        put(key, value);
    }

    public static void report(String key, Object value) {
        put(key, value);
    }

    public static void reportEvent(String key, Object value) {
        put(key, value);
    }

    /**
     * Each reader name below returns the same object get would.
     */
    public static <T> T getValue(String key) {
        return get(key);
    }

    public static <T> T getObject(String key) {
        return get(key);
    }

    public static <T> T getConfig(String key) {
        return get(key);
    }

    public static <T> T readValue(String key) {
        return get(key);
    }

    public static <T> T getStoredValue(String key) {
        return get(key);
    }

    public static <T> T getCached(String key) {
        return get(key);
    }

    public static <T> T getParam(String key) {
        return get(key);
    }

    public static <T> T getCache(String key) {
        return get(key);
    }

    public static <T> T getCacheObject(String key) {
        return get(key);
    }

    public static <T> T getCard(String key) {
        return get(key);
    }

    public static <T> T getDevice(String key) {
        return get(key);
    }

    public static <T> T getData(String key) {
        return get(key);
    }

    public static <T> T getInfo(String key) {
        return get(key);
    }

    public static void removeValue(String key) {
        remove(key);
    }
}
