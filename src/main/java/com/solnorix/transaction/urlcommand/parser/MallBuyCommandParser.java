package com.solnorix.transaction.urlcommand.parser;

import com.solnorix.transaction.urlcommand.action.MallBuyCommand;
import com.solnorix.urlcommand.command.UrlCommand;
import com.solnorix.urlcommand.parser.UrlCommandParser;

public enum MallBuyCommandParser implements UrlCommandParser {

    INSTANCE;

    public static final String ACTION_MALL_BUY = "MallBuy";

    @Override
    public UrlCommand parse(String url) {
        return new MallBuyCommand("wlqq://" + ACTION_MALL_BUY + "/" + url);
    }
}
