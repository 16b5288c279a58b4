/*
 * Starts the wallet plugin through PluginManager behind a progress dialog and, once it has
 * started, opens the bridge activity inside the plugin package with URL-decoded sid and st, a
 * start mode and an optional parameter bundle. Both public entry points go through launchPlugin,
 * which records each outcome with AnalyticsTracker and dismisses the dialog in each callback. The
 * bridge activity starts through PhantomCore by reflection when the version check passes, and
 * through the plain Activity call otherwise.
 */
package com.solnorix.plugin.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solnorix.crash.CrashReporter;
import com.solnorix.phantom.library.PhantomCore;
import com.solnorix.plugin.sdk.PluginManager;
import com.solnorix.plugin.sdk.callback.PluginCallback;
import com.solnorix.plugin.sdk.model.PluginError;
import com.solnorix.plugin.sdk.model.PluginInfo;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.utils.ThreadUtils;

import org.joor.Reflect;

import java.net.URLDecoder;
import java.util.HashMap;

public class WalletLauncher {

    /**
     * 启动钱包插件, 进入主界面
     *
     * @param activity Activity
     * @param sid      sid
     * @param st       st
     */
    public static void launch(final Activity activity, String sid, String st) {
        // Opens the wallet main screen: mode START_WALLET_MAIN with no parameter bundle.
        launchPlugin(activity, sid, st, "START_WALLET_MAIN", null);
    }

    /**
     * 启动钱包插件, 进入支付界面
     *
     * @param activity     Activity
     * @param sid          sid
     * @param st           st
     * @param voucherId    账单ID
     * @param cents        支付金额
     * @param payee        收款对象账户
     * @param source       支付来源
     * @param businessType 业务类型
     * @param extras       附加信息
     */
    public static void launchPayment(Activity activity, long sid, String st, String voucherId, String cents, String payee,
                                     String source, String businessType, Bundle extras) {
        // Packs the payment details for the plugin. cents goes under the key money, and sid is
        // also passed as text so that launchPlugin's empty-token check applies to it.
        Bundle param = new Bundle();
        param.putLong("sid", sid);
        param.putString("st", st);
        param.putString("voucherId", voucherId);
        param.putString("money", cents);
        param.putString("payee", payee);
        param.putString("source", source);
        param.putString("businessType", businessType);
        param.putBundle("extras", extras);

        launchPlugin(activity, String.valueOf(sid), st, "START_PAYMENT", param);
    }

    /**
     * With a null activity, this only records an analytics event and returns. Otherwise it shows
     * the dialog and starts the plugin with PluginManager's default minimum version. The manager
     * reports from background threads, so each callback moves to the main thread before touching
     * the dialog or showing a toast.
     */
    private static void launchPlugin(final Activity activity, final String sid, final String st, final String startMode,
                                     final Bundle param) {

        final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        if (activity == null) {
            tracker.trackEvent("wallet_launch", "error_activity_null");
            return;
        }

        // May be null when the activity is finishing; dismissDialog accepts null.
        final Dialog progressDialog = showProgressDialog(activity);

        PluginManager.getInstance().startPlugin("com.solnorix.phantom.plugin.enterprise.wallet",
                new PluginCallback.Adapter() {
                    // Both onFail overloads share the same handling because the manager reports
                    // failures through either form; an empty code or message is left out of the
                    // event parameters.
                    @Override
                    public void onFail(PluginError state, String errorCode, String errorMessage) {
                        ThreadUtils.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog(progressDialog);
                                Toast.makeText(activity, "启动钱包失败", Toast.LENGTH_SHORT).show();
                                HashMap<String, Object> param = new HashMap<>(3);
                                if (!TextUtils.isEmpty(errorCode)) {
                                    param.put("code", errorCode);
                                }
                                if (!TextUtils.isEmpty(errorMessage)) {
                                    param.put("message", errorMessage);
                                }
                                tracker.trackEventInternal("wallet_launch", "error_install", param);
                            }
                        });
                    }

                    @Override
                    public void onFail(PluginInfo pluginInfo, String errorCode, String errorMessage) {
                        ThreadUtils.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog(progressDialog);
                                Toast.makeText(activity, "启动钱包失败", Toast.LENGTH_SHORT).show();
                                HashMap<String, Object> param = new HashMap<>(3);
                                if (!TextUtils.isEmpty(errorCode)) {
                                    param.put("code", errorCode);
                                }
                                if (!TextUtils.isEmpty(errorMessage)) {
                                    param.put("message", errorMessage);
                                }
                                tracker.trackEventInternal("wallet_launch", "error_install", param);
                            }
                        });
                    }

                    @Override
                    public void onStartSuccess(final PluginInfo pluginInfo) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog(progressDialog);

                                // Records the started version name under the walletVersion crash
                                // key.
                                if (pluginInfo != null) {
                                    CrashReporter.setCustomValue(activity.getApplicationContext(), "walletVersion",
                                            pluginInfo.versionName);
                                }
                                // 将参数路由到内置中间页
                                if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(st)) {
                                    Intent intent_bridge = new Intent();
                                    intent_bridge.setClassName(activity, "com.solnorix.plugin.wallet.PluginBridgeActivity");
                                    intent_bridge.setClassName("com.solnorix.phantom.plugin.enterprise.wallet",
                                            "com.solnorix.plugin.wallet.PluginBridgeActivity");
                                    // URLDecoder can throw on malformed escapes; any exception
                                    // here skips the launch and is tracked as error_activity with
                                    // its text.
                                    try {
                                        // 对 sid & st 进行解码
                                        intent_bridge.putExtra("sid", URLDecoder.decode(sid, "utf-8"));
                                        intent_bridge.putExtra("st", URLDecoder.decode(st, "utf-8"));
                                        intent_bridge.putExtra("start_mode", startMode);
                                        intent_bridge.putExtra("param", param);

                                        // The caller's onActivityResult receives the result under
                                        // request code 10000.
                                        startActivityForResult(activity, intent_bridge, 10000);
                                        tracker.trackEvent("wallet_launch", "ok");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        tracker.trackEventWithParam("wallet_launch", "error_activity", "Exception",
                                                e.toString());
                                    }
                                } else {
                                    Toast.makeText(activity, "错误：token 为空", Toast.LENGTH_SHORT).show();
                                    tracker.trackEvent("wallet_launch", "error_tk");
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Builds a non-cancelable dialog with the install progress message on a transparent window.
     * Returns null without showing anything if the activity is null or finishing, and swallows
     * failures of show() so the launch still goes ahead.
     */
    private static Dialog showProgressDialog(Activity activity) {
        Dialog progressDialog = null;
        if (activity == null || activity.isFinishing()) {
            return progressDialog;
        }

        progressDialog = new Dialog(activity, R.style.progress_dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.custom_progress_dialog, null);
        TextView message = view.findViewById(R.id.message);
        message.setText(R.string.install_progress_msg);
        progressDialog.setContentView(view);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        try {
            progressDialog.show();
        } catch (Exception e) {
            // ignore
        }
        return progressDialog;
    }

    /**
     * Dismisses only a non-null dialog that is still showing, and ignores any exception from
     * dismiss.
     */
    private static void dismissDialog(Dialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Calls PhantomCore.getInstance().startActivityForResult through jOOR reflection when the
     * version check passes, so the method is looked up at run time; otherwise the host activity
     * starts the intent directly.
     */
    private static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (isPhantomVersionSupported()) {
            Reflect.on("com.solnorix.phantom.library.PhantomCore")
                    .call("getInstance")
                    .call("startActivityForResult", activity, intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Compares PhantomCore.b() with 10000; a value at or above it selects the reflective path.
     */
    private static boolean isPhantomVersionSupported() {
        return PhantomCore.b() >= 10000;
    }
}
