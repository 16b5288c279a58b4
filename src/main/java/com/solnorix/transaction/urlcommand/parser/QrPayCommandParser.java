/*
 * Wraps the argument unchanged as a QrPayCommand payload, which that command later parses as JSON;
 * the single enum constant serves as the singleton.
 */
package com.solnorix.transaction.urlcommand.parser;

import com.solnorix.transaction.urlcommand.action.QrPayCommand;
import com.solnorix.urlcommand.command.UrlCommand;
import com.solnorix.urlcommand.parser.UrlCommandParser;

public enum QrPayCommandParser implements UrlCommandParser {

    INSTANCE;

    public static final String ACTION_QR_PAY = "QrPay";

    @Override
    public UrlCommand parse(String url) {
        return new QrPayCommand(url);
    }
}
