package com.solnorix.urlcommand.command;

import android.content.Context;

/**
 * What a command url asks the app to do.
 */
public abstract class UrlCommand {
    protected String url;

    public enum CommandStatus {
        Success, Failure
    }

    public abstract CommandStatus execute(Context context);
}
