/*
 * Opens wallet screens through the activity router, building each url by appending the current
 * session's tk, sid and st values as a query. Plain launches go through startWalletByRouter, while
 * the cashier flow builds a pay_params JSON value in startCashierConsole and launches for a
 * result. Every launch shows a non-cancelable progress dialog first and dismisses it from the
 * router's status callback.
 */
package com.solnorix.transaction.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.solnorix.activityrouter.ActivityRouterCompat;
import com.solnorix.activityrouter.CommandStatusCallback;
import com.solnorix.commons.R;
import com.solnorix.couponcampaign.model.Coupon;
import com.solnorix.couponcampaign.model.CouponProduct;
import com.solnorix.login.SessionStore;
import com.solnorix.login.model.Session;
import com.solnorix.urlcommand.command.UrlCommand;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.text.StringUtils;

import java.util.List;

public class WalletHelper {

    private static final String TAG = "WalletHelper";

    /**
     * Adapts bundle extras into startCashierConsole arguments. Coupon and product lists are read
     * only when the bundle has a couponJson key, and each JSON parse fails on its own, leaving
     * that list null, so a bad productPriceJson still keeps the coupons. Without couponJson,
     * paymentScene stays -1 and qrId stays null.
     */
    @Deprecated
    public static void startCashierFromBundle(Activity activity, String outOrderId,
            String amount, String payee, Bundle bundle) {
        List<Coupon> couponList = null;
        String qrId = null;
        List<CouponProduct> couProList = null;
        int paymentScene = -1;

        if (bundle != null && bundle.containsKey("couponJson")) {
            Gson gson = new Gson();
            try {
                couponList = gson.fromJson(bundle.getString("couponJson"),
                        new TypeToken<List<Coupon>>() {
                        }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                couProList = gson.fromJson(bundle.getString("productPriceJson"),
                        new TypeToken<List<CouponProduct>>() {
                        }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            paymentScene = bundle.getInt("paymentScene", -1);
            qrId = bundle.getString("qrId");
        }
        // A payee that StringUtils.isBlank rejects is replaced by a fixed fallback; the source
        // "1_1" and the request code 9527 are passed as fixed values.
        if (StringUtils.isBlank(payee)) {
            payee = "188888888888";
        }
        WalletHelper.startCashierConsole(activity, outOrderId, amount, "1_1", payee, couponList, paymentScene, qrId, couProList, 9527);
    }

    public static void startWallet(Activity activity) {
        startWalletByRouter(activity, "wlqq://activity/wallet_main");
    }

    /**
     * Builds the cashier url from the session query plus pay_params. The JSON text is appended
     * url-encoded, and it forms the last query value.
     */
    public static void startCashierConsole(Activity activity,
            String outOrderId,
            String amount,
            String source,
            String payee,
            List<Coupon> couponList,
            int paymentScene,
            String qrId,
            List<CouponProduct> productList,
            int requestCode) {

        String commandString = "wlqq://activity/wallet_cashier_console";

        StringBuilder urlBuilder = new StringBuilder(commandString);
        // The session is read once, and its sid and st go both into the url query and into the
        // JSON body.
        Session session = SessionStore.getInstance().getSession();
        urlBuilder.append("?tk=")
                .append(session.getTk())
                .append("&sid=")
                .append(session.getId())
                .append("&st=")
                .append(session.getToken())
                .append("&pay_params=");

        JsonObject jsonObj = new JsonObject();
        try {
            jsonObj.addProperty("amount", amount);
            jsonObj.addProperty("outOrderNo", outOrderId);
            jsonObj.addProperty("source", source);
            jsonObj.addProperty("payee", payee);
            jsonObj.addProperty("sid", session.getId());
            jsonObj.addProperty("st", session.getToken());
            // All coupon fields are gated on a non-empty couponList: qrId is added only when
            // non-empty, paymentScene always within this branch (possibly -1), and the product
            // list only when it is non-empty too. Without coupons the JSON holds just amount,
            // outOrderNo, source, payee, sid and st.
            if (null != couponList && couponList.size() > 0) {
                if (!TextUtils.isEmpty(qrId)) {
                    jsonObj.addProperty("qrId", qrId);
                }
                jsonObj.addProperty("paymentScene", paymentScene);
                Gson gson = new Gson();
                jsonObj.add("couponList", gson.toJsonTree(couponList));
                if (null != productList && productList.size() > 0) {
                    jsonObj.add("couponProductList", gson.toJsonTree(productList));
                }
            }
        } catch (Exception ignored) {
        }
        // Uri.encode percent-escapes braces, quotes, colons, & and =, so {"amount":"10"} becomes
        // %7B%22amount%22%3A%2210%22%7D and cannot split the query.
        startWalletByRouterForResult(activity, urlBuilder.append(Uri.encode(jsonObj.toString())).toString(), requestCode);
    }

    public static void startIouIndex(Activity activity) {
        startWalletByRouter(activity, "wlqq://activity/wallet_iou_index");
    }

    /**
     * Returns without showing anything when activity or url is null. The session query is joined
     * with "?", so the given url is expected to carry no query of its own, as with wallet_main and
     * wallet_iou_index.
     */
    public static void startWalletByRouter(Activity activity, String url) {
        if (activity == null || url == null) {
            return;
        }

        // The user cannot cancel the dialog, so it goes away only when the router reports a status
        // through the callback below.
        Dialog dialog = showProgressDialog(activity);

        StringBuilder urlBuilder = new StringBuilder(url);
        Session session = SessionStore.getInstance().getSession();
        urlBuilder.append("?tk=")
                .append(session.getTk())
                .append("&sid=")
                .append(session.getId())
                .append("&st=")
                .append(session.getToken());

        // the session parameters stay out of the log
        LogUtil.logWarn(TAG, "startWalletByRouter" +
                "\nActivity: " + activity.getClass().getName() +
                "\nUrl: " + url);

        ActivityRouterCompat.open(activity, urlBuilder.toString(), new CommandStatusCallback() {
            @Override
            public void onStatus(UrlCommand.CommandStatus commandStatus) {
                dismissProgressDialog(dialog);
            }
        });
    }

    /**
     * Same pattern as startWalletByRouter, but it launches for a result with requestCode, and the
     * url must already carry its session query, as startCashierConsole builds it.
     */
    private static void startWalletByRouterForResult(Activity activity, String url, int requestCode) {
        if (activity == null || url == null) {
            return;
        }

        // the query carries the session, so only the part before it is logged
        int queryStart = url.indexOf('?');
        LogUtil.logWarn(TAG, "startWalletByRouterForResult" +
                "\nActivity: " + activity.getClass().getName() +
                "\nUrl: " + (queryStart < 0 ? url : url.substring(0, queryStart)) +
                "\nRequestCode: " + requestCode);

        Dialog dialog = showProgressDialog(activity);

        ActivityRouterCompat.openForResult(activity, url, requestCode, new CommandStatusCallback() {
            @Override
            public void onStatus(UrlCommand.CommandStatus commandStatus) {
                dismissProgressDialog(dialog);
            }
        });
    }

    /**
     * Builds a transparent-background dialog from the progress layout and message that back and
     * outside touches cannot dismiss. Returns null for a null or finishing activity, and returns
     * the dialog even when show() throws.
     */
    private static Dialog showProgressDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        final Dialog pDialog = new Dialog(activity, R.style.progress_dialog);
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.custom_progress_dialog, null);
        TextView tip = (TextView) view.findViewById(R.id.message);
        tip.setText(R.string.install_progress_msg);
        pDialog.setContentView(view);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
        pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        try {
            pDialog.show();
        } catch (Exception e) {
            LogUtil.logErrorDetail(TAG, "showProgressDialog", e);
        }
        return pDialog;
    }

    /**
     * Skips a null dialog and one that is not showing, such as after a failed show(); a dismiss
     * failure is logged and swallowed.
     */
    private static void dismissProgressDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                LogUtil.logErrorDetail(TAG, "dismissProgressDialog", e);
            }
        }
    }

}
