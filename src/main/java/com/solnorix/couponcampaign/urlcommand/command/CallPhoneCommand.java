package com.solnorix.couponcampaign.urlcommand.command;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.solnorix.urlcommand.command.UrlCommand;

/** wlqq://call_phone/{number}: opens the dialer with the number. */
public class CallPhoneCommand extends UrlCommand {
    private final String phone;

    public CallPhoneCommand(String command) {
        this.phone = command == null ? null : command.replaceAll("^/+", "").trim();
    }

    @Override
    public CommandStatus execute(Context context) {
        if (TextUtils.isEmpty(phone)) {
            return CommandStatus.Failure;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return CommandStatus.Success;
    }
}
