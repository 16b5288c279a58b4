/*
 * Singleton parser that turns a call-phone command string into a CallPhoneCommand, handing the
 * whole string to its constructor on every parse call without checking or splitting it.
 */
package com.solnorix.couponcampaign.urlcommand.parser;

import com.solnorix.couponcampaign.urlcommand.command.CallPhoneCommand;
import com.solnorix.urlcommand.command.UrlCommand;
import com.solnorix.urlcommand.parser.UrlCommandParser;

/**
 * <p>
 * CallPhoneUrlCommand字符串解析器.
 * </p>
 */
public enum CallPhoneUrlCommandParser implements UrlCommandParser {

    INSTANCE;

    public static final String ACTION_CALL_PHONE = "call_phone";

    @Override
    public UrlCommand parse(String command) {
        return new CallPhoneCommand(command);
    }
}
