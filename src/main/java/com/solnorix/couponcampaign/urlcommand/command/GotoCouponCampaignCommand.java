package com.solnorix.couponcampaign.urlcommand.command;

import android.content.Context;
import android.content.Intent;

import com.solnorix.couponcampaign.activity.CouponCampaignActivity;
import com.solnorix.urlcommand.command.UrlCommand;

/** wlqq://gotocouponcampaign: opens the coupon campaign list. */
public class GotoCouponCampaignCommand extends UrlCommand {
    @Override
    public CommandStatus execute(Context context) {
        Intent intent = new Intent(context, CouponCampaignActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return CommandStatus.Success;
    }
}
