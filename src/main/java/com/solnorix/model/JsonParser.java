/*
 * Wraps one shared Gson with default settings, so every caller reads and writes JSON with the same
 * rules. A single Gson instance can be used from several threads at once.
 */
package com.solnorix.model;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * The app's one Gson instance for JSON to model and back.
 */
public final class JsonParser {

    private static final JsonParser INSTANCE = new JsonParser();

    private final Gson gson = new Gson();

    private JsonParser() {
    }

    public static JsonParser getInstance() {
        return INSTANCE;
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /**
     * Does exactly what fromJson(String, Type) does.
     */
    public <T> T parse(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public String toJson(Object object, Type type) {
        return gson.toJson(object, type);
    }
}
