/*
 * Starts a plugin-hosted activity after the plugin manager installs or loads the plugin with the
 * fixed package name. A blocking progress dialog is shown first; each install callback posts its
 * work to the main thread, where it dismisses the dialog and then starts the target activity or
 * shows a failure toast. Success, launch failures and install failures are each reported as
 * gps_launch analytics events.
 */
package com.solnorix.etc.gps;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvonix.enterprise.R;
import com.solnorix.activityrouter.launch.PluginHelper;
import com.solnorix.plugin.sdk.PluginManager;
import com.solnorix.plugin.sdk.callback.PluginCallback;
import com.solnorix.plugin.sdk.model.PluginError;
import com.solnorix.plugin.sdk.model.PluginInfo;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.utils.ThreadUtils;

import java.util.HashMap;

public final class GpsLauncher {

    /**
     * The tracker here is captured for the error path, while the success path fetches the instance
     * again. The dialog may be null if the activity was null or finishing.
     */
    public static void launch(final Activity activity, final Intent intent) {
        final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        final Dialog dialog = createProgressDialog(activity);
        PluginManager.getInstance().startPlugin("com.solnorix.phantom.plugin.gps",
                new PluginCallback.InstallCallback() {
                    @Override
                    public void onInstallSuccess(PluginInfo info) {
                        // UI work is posted to the main thread so it runs there whatever thread
                        // the callback runs on.
                        ThreadUtils.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog is dismissed before starting the activity, so it does
                                // not stay up behind the new screen.
                                dismissProgressDialog(dialog);
                                // An exception from starting the activity is caught, printed and
                                // reported as error_activity with its text, so it does not reach
                                // the callback's caller.
                                try {
                                    PluginHelper.startActivity(activity, intent);
                                    AnalyticsTracker.getInstance().trackEvent("gps_launch", "ok");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    AnalyticsTracker.getInstance().trackEventWithParam("gps_launch",
                                            "error_activity", "Exception", e.toString());
                                }
                            }
                        });
                    }

                    @Override
                    public void onInstallError(PluginError error, String resultCode,
                            String resultMessage) {
                        // Passes to the PluginInfo overload; the null cast picks that overload,
                        // and the PluginError value is not forwarded.
                        onInstallError((PluginInfo) null, resultCode, resultMessage);
                    }

                    @Override
                    public void onInstallError(PluginInfo pluginInfo, final String resultCode,
                            final String resultMessage) {
                        ThreadUtils.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog(dialog);
                                Toast.makeText(activity, "启动GPS失败", Toast.LENGTH_SHORT).show();
                                // Only non-empty code and message values go into the event
                                // arguments, so an install error with neither sends an empty map.
                                HashMap<String, Object> args = new HashMap<>();
                                if (!TextUtils.isEmpty(resultCode)) {
                                    args.put("code", resultCode);
                                }
                                if (!TextUtils.isEmpty(resultMessage)) {
                                    args.put("message", resultMessage);
                                }
                                tracker.trackEventInternal("gps_launch", "error_install", args);
                            }
                        });
                    }
                });
    }

    /**
     * Returns null, showing nothing, when the activity is null or finishing; callers must pass
     * that result on without dereferencing it.
     */
    private static Dialog createProgressDialog(Activity activity) {
        Dialog dialog = null;
        if (activity != null && !activity.isFinishing()) {
            dialog = new Dialog(activity, R.style.progress_dialog);
            View view = LayoutInflater.from(activity).inflate(R.layout.custom_progress_dialog, null);
            ((TextView) view.findViewById(R.id.message)).setText(R.string.install_progress_msg);
            dialog.setContentView(view);
            // Not cancelable by touch or back key, so only dismissProgressDialog closes it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            // A transparent window background leaves only the inflated layout visible.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // A failure to show is only printed; the dialog is still returned, and
            // dismissProgressDialog skips it because isShowing is false.
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dialog;
    }

    private static void dismissProgressDialog(Dialog dialog) {
        // Checks for null because createProgressDialog can return null, and checks isShowing so a
        // dialog that never showed is not dismissed.
        if (dialog != null && dialog.isShowing()) {
            // A dismiss failure is printed and swallowed so the callback can still go on to start
            // the activity or show the toast.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
