/*
 * Wraps the argument unchanged as the raw payload of a QrPayV2Command; no parsing happens at this
 * stage, and INSTANCE is the only value.
 */
package com.solnorix.transaction.urlcommand.parser;

import com.solnorix.transaction.urlcommand.action.QrPayV2Command;
import com.solnorix.urlcommand.command.UrlCommand;
import com.solnorix.urlcommand.parser.UrlCommandParser;

public enum QrPayV2CommandParser implements UrlCommandParser {

    INSTANCE;

    public static final String ACTION_QR_PAY_V2 = "QrPay_v2";

    @Override
    public UrlCommand parse(String url) {
        return new QrPayV2Command(url);
    }
}
