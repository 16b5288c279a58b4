package com.solnorix.couponcampaign.urlcommand.command;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.solnorix.commons.R;
import com.solnorix.couponcampaign.CouponApi;
import com.solnorix.couponcampaign.model.Coupon;
import com.solnorix.httptask.HttpTaskCallback;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.urlcommand.command.UrlCommand;

/** wlqq://retrievecoupon/{campaign id}: takes a coupon of the campaign and toasts the outcome. */
public class RetrieveCouponCommand extends UrlCommand {
    private final String campaignId;

    public RetrieveCouponCommand(String command) {
        this.campaignId = command == null ? null : command.replaceAll("^/+", "").trim();
    }

    @Override
    public CommandStatus execute(final Context context) {
        final int id;
        try {
            id = Integer.parseInt(campaignId);
        } catch (NumberFormatException e) {
            return CommandStatus.Failure;
        }
        Activity activity = context instanceof Activity ? (Activity) context : null;
        CouponApi.getInstance().winCoupon(id, activity, activity != null, new HttpTaskCallback<Coupon>() {
            @Override
            public void onSucceed(Coupon result) {
                Toast.makeText(context, R.string.coupon_retrieve_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(ErrorCode errorCode, TaskResult.Status status, Throwable throwable) {
                // on a screen the task's handler shows the server's message itself
                if (errorCode == null || activity == null) {
                    Toast.makeText(context, errorCode != null ? errorCode.getMessage()
                            : context.getString(R.string.coupon_retrieve_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });
        return CommandStatus.Success;
    }
}
