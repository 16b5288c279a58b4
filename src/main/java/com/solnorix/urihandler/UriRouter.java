/*
 * Routes a URL either to wallet screens or to the general activity router. route strips the
 * leading slash from the path. When the "_flag_" query parameter reads as true, it matches the
 * path against payment, ious and wallet and posts the matching wallet helper call to the main
 * thread. Otherwise it hands the whole URL to ActivityRouterCompat. parseQueryBundle turns the
 * query string into a Bundle of extra arguments for the cashier.
 */
package com.solnorix.urihandler;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.solnorix.activityrouter.ActivityRouterCompat;
import com.solnorix.activityrouter.util.UriQueryUtil;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.crash.CrashReporter;
import com.solnorix.transaction.wallet.WalletHelper;
import com.solnorix.utils.ThreadUtils;

import java.util.Set;

public class UriRouter {

    /**
     * @param activity context
     * @param url uri
     * @param requestCode requestCode
     * @return true：已处理；false：url 为空或路径无法识别
     */
    public static boolean route(final Activity activity, final String url, short requestCode) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        // For example, a path of "/payment" becomes "payment", which is matched case-insensitively
        // below.
        if (path != null && path.startsWith("/")) {
            path = path.substring(1);
        }

        // Boolean.parseBoolean returns true only for "true" in any letter case; a missing
        // parameter gives false.
        if (Boolean.parseBoolean(uri.getQueryParameter("_flag_"))) {
            if ("payment".equalsIgnoreCase(path)) {
                final String orderNo = uri.getQueryParameter("orderNo");
                final String amount = uri.getQueryParameter("amount");
                final String shopNo = uri.getQueryParameter("shopNo");
                final Bundle extras = parseQueryBundle(uri);
                if (extras != null) {
                    // These three are passed as separate arguments, so they are dropped from the
                    // extra bundle.
                    extras.remove("orderNo");
                    extras.remove("amount");
                    extras.remove("shopNo");
                }
                ThreadUtils.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        WalletHelper.startCashierFromBundle(activity, orderNo, amount, shopNo, extras);
                    }
                });
            } else if ("ious".equalsIgnoreCase(path)) {
                ThreadUtils.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        WalletHelper.startIouIndex(activity);
                    }
                });
            } else if ("wallet".equalsIgnoreCase(path)) {
                ThreadUtils.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        WalletHelper.startWallet(activity);
                    }
                });
            } else {
                return false;
            }
            // True means the screen start was posted, not that it has already run.
            return true;
        }

        // A negative request code opens without expecting a result; zero or more opens for a
        // result.
        if (requestCode < 0) {
            ActivityRouterCompat.open(activity, url ,null);
        } else {
            ActivityRouterCompat.openForResult(activity, url, requestCode, null);
        }
        return true;
    }

    private static Bundle parseQueryBundle(Uri uri) {
        // Returns null when the query is empty or yields no parameter names.
        if (!TextUtils.isEmpty(uri.getEncodedQuery())) {
            Set<String> paramNames = UriQueryUtil.getQueryParameterNames(uri);
            Bundle bundle = null;
            if (paramNames.size() == 0) {
                return bundle;
            } else {
                bundle = new Bundle();
            }
            try {
                for (String name : paramNames) {
                    if (!TextUtils.isEmpty(name)) {
                        String value = uri.getQueryParameter(name);
                        // paymentScene 需要以 int 类型传递
                        if ("paymentScene".equals(name) && !TextUtils.isEmpty(value)) {
                            // For example, "paymentScene= 7" stores the int 7 after trimming; a
                            // non-numeric value throws and lands in the catch.
                            bundle.putInt(name, Integer.parseInt(value.trim()));
                        } else {
                            bundle.putString(name, value);
                        }
                    }
                }
            } catch (Exception e) {
                // Entries added before the failure stay in the returned bundle; the remaining
                // names are skipped.
                AnalyticsTracker instance = AnalyticsTracker.getInstance();
                if (instance != null) {
                    instance.trackEvent("event_js_sdk_coupon_parse_exception", e.getClass().getName());
                }
                CrashReporter.report(e);
            }
            return bundle;
        }
        return null;
    }
}
