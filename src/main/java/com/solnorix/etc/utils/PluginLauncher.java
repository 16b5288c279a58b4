/*
 * Starts the wallet SDK with the current session's id and token, read from SessionStore at call
 * time. launch forwards to launchWithBundle with an empty Bundle, and launchWithBundle calls the
 * payment entry point with the caller's subsystem, logo, request, callback and subject values.
 * launchWithSession uses the plain launch entry point instead.
 */
package com.solnorix.etc.utils;

import android.app.Activity;
import android.os.Bundle;

import com.solnorix.login.SessionStore;
import com.solnorix.login.model.Session;
import com.solnorix.plugin.wallet.WalletLauncher;

/**
 * 封装钱包插件的调用类.
 */
public final class PluginLauncher {

    /**
     * 根据session信息启动钱包SDK
     *
     * @param activity 启动SDK的Activity
     */
    public static void launchWithSession(Activity activity) {
        Session session = SessionStore.getInstance().getSession();
        // The id is converted with String.valueOf here, while launchWithBundle passes it
        // unconverted.
        WalletLauncher.launch(activity, String.valueOf(session.getId()),
                session.getToken());
    }

    /**
     * 根据session信息和传入的参数启动钱包, 使用空的扩展数据
     *
     * @param activity 启动SDK的Activity
     */
    public static void launch(Activity activity, String subsystem, String bizLogo,
                              String requestId, String callbackId, String subject) {
        launchWithBundle(activity, subsystem, bizLogo, requestId, callbackId, subject,
                new Bundle());
    }

    /**
     * 根据session信息和传入的参数启动钱包
     *
     * @param activity 启动SDK的Activity
     * @param bundle   启动SDK需要的扩展数据
     */
    public static void launchWithBundle(Activity activity, String subsystem, String bizLogo,
                                        String requestId, String callbackId, String subject,
                                        Bundle bundle) {
        Session session = SessionStore.getInstance().getSession();
        WalletLauncher.launchPayment(activity, session.getId(), session.getToken(),
                subsystem, bizLogo, requestId, callbackId, subject, bundle);
    }

}
