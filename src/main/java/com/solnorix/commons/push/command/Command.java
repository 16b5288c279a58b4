package com.solnorix.commons.push.command;

/**
 * What a push message asks the app to do.
 */
public interface Command {
    void execute();
}
