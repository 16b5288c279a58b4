/*
 * Maps each command url action to its parser in one shared concurrent map. Registering an action
 * again replaces the old parser, and get returns null for an unknown action.
 */
package com.solnorix.urlcommand;

import com.solnorix.urlcommand.parser.UrlCommandParser;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The parser of each command url action.
 */
public enum CommandParserRegistry {
    INSTANCE;

    private final ConcurrentHashMap<String, UrlCommandParser> parsers = new ConcurrentHashMap<String, UrlCommandParser>();

    public void register(String action, UrlCommandParser parser) {
        parsers.put(action, parser);
    }

    public UrlCommandParser get(String action) {
        return parsers.get(action);
    }
}
