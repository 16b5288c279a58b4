package com.solnorix.commons.push.command.parser;

import com.solnorix.commons.push.bean.PushMessage;
import com.solnorix.commons.push.command.Command;

/**
 * Turns the messages of one kind into their command.
 */
public abstract class CommandParser {
    public abstract Command parseCommand(PushMessage message);
}
