/*
 * Static helpers for the X5 web engine. initX5 reads an online-config flag through
 * isOnlySysWebView and either forces the system WebView or starts X5 initialization with callbacks
 * that log elapsed time, then records the engine's crash extra message. logUserAgent, called from
 * WebSettingsConfigurator, logs a user agent and sends an analytics event tagging it as x5 or os.
 */
package com.solnorix.websupport;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.solnorix.apponlineconfig.OnlineConfig;
import com.solnorix.crash.CrashReporter;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.utils.LogUtil;

import java.util.HashMap;

public class WebViewHelper {

    private static final String TAG = WebViewHelper.class.getSimpleName();

    private WebViewHelper() {
    }

    public static void initX5(final Context context) {
        if (context == null) {
            LogUtil.logInfo(TAG, "context is null ");
            return;
        }

        if (isOnlySysWebView()) {
            QbSdk.forceSysWebView();
        } else {

            // Both callbacks measure from this moment, so each logged duration counts from the
            // start of init.
            final long startTime = System.currentTimeMillis();
            QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {
                @Override
                public void onViewInitFinished(boolean isSuccess) {
                    long duration = System.currentTimeMillis() - startTime;
                    LogUtil.logInfo(TAG, String.format("init view success , spend %s ms", String.valueOf(duration)));
                }

                @Override
                public void onCoreInitFinished() {
                    long duration = System.currentTimeMillis() - startTime;
                    LogUtil.logInfo(TAG, String.format("init core success , spend %s ms", String.valueOf(duration)));
                }
            };
            QbSdk.initX5Environment(context, preInitCallback);
            CrashReporter.record(context, "x5info", WebView.getCrashExtraMessage(context));
        }
    }

    public static boolean isOnlySysWebView() {
        // Boolean.valueOf is true only for the text "true" in any letter case; a missing value or
        // any other text gives false, so X5 is tried.
        return Boolean.valueOf(OnlineConfig.getInstance().getString("only_sys_web_view"));
    }

    public static void logUserAgent(String userAgent) {
        try {
            if (!TextUtils.isEmpty(userAgent)) {
                LogUtil.logInfo(TAG, userAgent);

                userAgent = userAgent.toLowerCase();
                HashMap<String, Object> customInfo = new HashMap<>();
                // Matching is on the lowercased string; either marker tags the agent as X5,
                // anything else as the system one.
                if (userAgent.contains("mqqbrowser") || userAgent.contains("tbs")) {
                    customInfo.put("x5", 1);
                } else {
                    customInfo.put("os", 1);
                }
                AnalyticsTracker.getInstance().trackEventInternal("event_web_view_agent_v2.6", "agent_type", customInfo);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
