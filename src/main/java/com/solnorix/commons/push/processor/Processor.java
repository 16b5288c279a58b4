/*
 * Holds the command parser, notification handler and track reporter that ClassifyPushProcessor
 * attaches to one routing key. Any of the three may be null, and the callers shown null-check each
 * before use.
 */
package com.solnorix.commons.push.processor;

import com.solnorix.commons.push.command.parser.CommandParser;
import com.solnorix.commons.push.notify.NotificationHandler;
import com.solnorix.commons.push.reporter.TrackReporter;

public class Processor {

    private CommandParser mParser = null;
    private NotificationHandler mNotifyHandler = null;
    private TrackReporter mTrackReporter;

    /**
     * Parser and handler accessors are package-private, so only the processor package reads or
     * replaces them. The reporter accessors are public.
     */
    CommandParser getParser() {
        return mParser;
    }

    void setParser(CommandParser parser) {
        this.mParser = parser;
    }

    NotificationHandler getNotifyHandler() {
        return mNotifyHandler;
    }

    void setNotifyHandler(NotificationHandler notifyHandler) {
        this.mNotifyHandler = notifyHandler;
    }

    public TrackReporter getTrackReporter() {
        return mTrackReporter;
    }

    public void setTrackReporter(TrackReporter trackReporter) {
        this.mTrackReporter = trackReporter;
    }
}
