/*
 * Singleton parser for the go-to-coupon-campaign action; parse ignores the command string entirely
 * and returns a fresh GotoCouponCampaignCommand with no arguments on each call.
 */
package com.solnorix.couponcampaign.urlcommand.parser;

import com.solnorix.couponcampaign.urlcommand.command.GotoCouponCampaignCommand;
import com.solnorix.urlcommand.command.UrlCommand;
import com.solnorix.urlcommand.parser.UrlCommandParser;

public enum GotoCouponCampaignParser implements UrlCommandParser {

    INSTANCE;

    public static final String ACTION_GOTO_COUPON_CAMPAIGN = "gotocouponcampaign";

    @Override
    public UrlCommand parse(String command) {
        return new GotoCouponCampaignCommand();
    }
}
