/*
 * Singleton parser for the retrieve-coupon action, passing the full command string unchanged to a
 * new RetrieveCouponCommand on every parse call.
 */
package com.solnorix.couponcampaign.urlcommand.parser;

import com.solnorix.couponcampaign.urlcommand.command.RetrieveCouponCommand;
import com.solnorix.urlcommand.command.UrlCommand;
import com.solnorix.urlcommand.parser.UrlCommandParser;

public enum RetrieveUrlCommandParser implements UrlCommandParser {

    INSTANCE;

    public static final String ACTION_RETRIEVE_COUPON = "retrievecoupon";

    @Override
    public UrlCommand parse(String command) {
        return new RetrieveCouponCommand(command);
    }
}
