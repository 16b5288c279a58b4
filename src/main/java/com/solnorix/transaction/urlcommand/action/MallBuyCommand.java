/*
 * Launches a store dispatch activity by its class name with the command url as the "data" extra,
 * and maps the launch outcome to a status: Success when startActivity returns, Failure when it
 * throws.
 */
package com.solnorix.transaction.urlcommand.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solnorix.urlcommand.command.UrlCommand;

/**
 * Opens the store dispatch page with a wlqq://MallBuy/... url as its data.
 */
public class MallBuyCommand extends UrlCommand {

    public MallBuyCommand(String url) {
        this.url = url;
    }

    @Override
    public CommandStatus execute(Context context) {
        CommandStatus status;
        Intent intent = new Intent();
        intent.setClassName(context, "com.zalvonix.store.ui.DispatchActivity");
        intent.putExtra("data", url);
        // Android requires a new task when an activity is started from a non-Activity context such
        // as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent);
            status = CommandStatus.Success;
        } catch (Exception e) {
            status = CommandStatus.Failure;
        }

        return status;
    }
}
