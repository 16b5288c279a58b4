package com.solnorix.commons.push.processor;

import com.solnorix.commons.push.command.parser.CommandParser;
import com.solnorix.commons.push.notify.NotificationHandler;
import com.solnorix.commons.push.reporter.TrackReporter;

/**
 * Holds what is registered under one key; any field may be null. Parser and handler accessors are
 * package-private, so only this package can set or read them.
 */
public class Processor {

    private CommandParser mParser = null;
    private NotificationHandler mNotifyHandler = null;
    private TrackReporter mTrackReporter;

    CommandParser getParser() {
        return mParser;
    }

    void setParser(CommandParser mParser) {
        this.mParser = mParser;
    }

    NotificationHandler getNotifyHandler() {
        return mNotifyHandler;
    }

    void setNotifyHandler(NotificationHandler mNotifyHandler) {
        this.mNotifyHandler = mNotifyHandler;
    }

    public TrackReporter getTrackReporter() {
        return mTrackReporter;
    }

    public void setTrackReporter(TrackReporter mTrackReporter) {
        this.mTrackReporter = mTrackReporter;
    }
}
