package com.solnorix.urlcommand.parser;

import com.solnorix.urlcommand.command.UrlCommand;

/**
 * Turns the path of a command url of one action into its command; null when it can't.
 */
public interface UrlCommandParser {
    UrlCommand parse(String match);
}
