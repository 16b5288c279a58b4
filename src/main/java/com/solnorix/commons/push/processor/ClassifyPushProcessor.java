/*
 * Keeps a per-key table of Processor entries and lets callers attach a command parser, track
 * reporter or notification handler to a key. getProcessor creates an empty entry on the first
 * lookup of any non-empty key. Registrations for one key therefore land on the same entry, and a
 * later call replaces that field. Empty or null keys are ignored by the keyed register methods and
 * give null from getProcessor.
 */
package com.solnorix.commons.push.processor;

import android.text.TextUtils;

import com.solnorix.commons.push.command.parser.CommandParser;
import com.solnorix.commons.push.notify.NotificationHandler;
import com.solnorix.commons.push.reporter.MessageReporter;
import com.solnorix.commons.push.reporter.TrackReporter;

import java.util.HashMap;
import java.util.Map;

public class ClassifyPushProcessor {

    /**
     * Fallback key used by AbsPushAppProcessor when content lacks its key field or cannot be
     * parsed.
     */
    public static final String KNOWN_TYPE = "known_type";

    /**
     * Values are compared against PushMessage.getType strings to pick a table.
     */
    public static enum Type {
        INSTRUCTION("instruction"), BIZDATA("bizData");

        private final String value;

        private Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Grows on every lookup of a new key, including lookups made while routing messages, not only
     * on registrations.
     */
    private final Map<String, Processor> mProcessorMap = new HashMap<String, Processor>();

    public void registerCommandParser(String key, CommandParser parser) {
        if (!TextUtils.isEmpty(key)) {
            Processor processor = getProcessor(key);
            processor.setParser(parser);
        }
    }

    public void registerTrackReporter() {

    }

    public void registerTrackReporter(String key, TrackReporter reporter) {
        if (!TextUtils.isEmpty(key)) {
            Processor processor = getProcessor(key);
            processor.setTrackReporter(reporter);
        }
    }
    public void registerNotifyHandler(String key, NotificationHandler handler) {
        if (!TextUtils.isEmpty(key)) {
            Processor processor = getProcessor(key);
            processor.setNotifyHandler(handler);
        }
    }

    /**
     * Sets both parser and handler for the key, overwriting earlier ones even with null.
     */
    public void registerProcessor(String key, CommandParser parser,
                                  MessageReporter reporter, NotificationHandler handler) {
        if (!TextUtils.isEmpty(key)) {
            Processor processor = getProcessor(key);
            processor.setParser(parser);
            processor.setNotifyHandler(handler);
        }

    }

    public Processor getProcessor(String key) {
        Processor processor = null;
        if (TextUtils.isEmpty(key)) {
            return processor;
        }

        processor = mProcessorMap.get(key);

        if (processor == null) {
            processor = new Processor();
            mProcessorMap.put(key, processor);
        }

        return processor;
    }

}
