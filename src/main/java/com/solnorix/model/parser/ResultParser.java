package com.solnorix.model.parser;

import org.json.JSONException;

/**
 * Parses the "content" of a server answer into the task's result type.
 */
public interface ResultParser<T> {
    T parse(String content) throws JSONException;
}
