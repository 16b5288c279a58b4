package com.solnorix.etc.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalvonix.enterprise.R;
import com.solnorix.activityrouter.ActivityRouterCompat;
import com.solnorix.activityrouter.CommandStatusCallback;
import com.solnorix.urlcommand.command.UrlCommand;
import com.solnorix.widget.toast.ToastManager;

public final class GasStationLauncher {
    public static void openGasStation(final Activity activity, final String launchTargetActivity,
                                      final String carId) {
        final Dialog progressDialog = showProgressDialog(activity);
        final String url = "wlqq://activity/gas_station?" +
                "launch_target_activity=" + launchTargetActivity + "&car_id=" + carId;
        ActivityRouterCompat.open(activity, url, new CommandStatusCallback() {
            @Override
            public void onStatus(UrlCommand.CommandStatus status) {
                // Dismisses for every status, so the non-cancelable dialog cannot outlive the
                // routing attempt. A null dialog from a finishing activity is handled inside
                // dismissDialog.
                dismissDialog(progressDialog);
                if (status == UrlCommand.CommandStatus.Failure) {
                    // The toast tells the user the installed version is too low and to upgrade
                    // first.
                    ToastManager.getPrimaryManager().show("软件版本过低，请先升级");
                }

            }
        });
    }


    private static Dialog showProgressDialog(Activity activity) {
        // Returns null for a null or finishing activity, which then gets no dialog.
        if (activity != null && !activity.isFinishing()) {
            Dialog dialog = new Dialog(activity, R.style.progress_dialog);
            View view = LayoutInflater.from(activity).inflate(R.layout.custom_progress_dialog, null);
            ((TextView) view.findViewById(R.id.message)).setText(R.string.install_progress_msg);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            // Neither back nor outside touches close it; only dismissDialog does.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returned even if show() threw, so dismissDialog checks isShowing before dismissing.
            return dialog;
        }
        return null;
    }


    private static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
