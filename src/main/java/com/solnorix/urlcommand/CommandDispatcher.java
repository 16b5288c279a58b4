package com.solnorix.urlcommand;

import android.content.Context;

import com.solnorix.urlcommand.command.UrlCommand.CommandStatus;
import com.solnorix.urlcommand.parser.UrlCommandParser;

/**
 * Runs a command url: the parser registered for its action makes the command, which then runs.
 * An invalid url, an unknown action or a path the parser can't read fails.
 */
public enum CommandDispatcher {
    INSTANCE;

    public CommandStatus dispatch(Context context, String url) {
        if (!UrlCommand.isValid(url)) {
            return CommandStatus.Failure;
        }
        UrlCommand parsed = UrlCommand.parse(url);
        UrlCommandParser parser = CommandParserRegistry.INSTANCE.get(parsed.getAction());
        com.solnorix.urlcommand.command.UrlCommand command = parser == null ? null : parser.parse(parsed.getPath());
        return command == null ? CommandStatus.Failure : command.execute(context);
    }
}
