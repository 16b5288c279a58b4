package com.solnorix.websupport.urlhandler;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.solnorix.dialog.BaseDialog;
import com.solnorix.dialog.DialogFactory;
import com.solnorix.dialog.callback.DialogCallback2;
import com.solnorix.dialog.model.DialogLevel;
import com.solnorix.dialog.model.DialogParams;
import com.solnorix.utils.android.IntentUtils;
import com.solnorix.widget.toast.ToastManager;

/**
 * 微信支付帮助类
 *
 */
public class WXPayHelper {

    public static boolean launchWeChat(Context context, String url) {
        boolean handled = false;
        if (context != null && !TextUtils.isEmpty(url)) {
            if (url.startsWith("weixin://")) {
                handled = true;
                try {
                    IntentUtils.openUrl(context, url);
                } catch (Exception e) {
                    // A dialog needs an Activity. Any other Context falls back to a toast with the
                    // same message.
                    if (context instanceof Activity) {
                        DialogParams dialogParams = new DialogParams("", "还未安装微信客户端，请安装后重试", DialogLevel.ALERT);
                        dialogParams.singleBtnTxt = "知道了";
                        BaseDialog dialog = DialogFactory.createSingleButtonDialog((Activity) context,
                                dialogParams, new DialogCallback2() {
                                    @Override
                                    public void onSingleBtnClick(BaseDialog baseDialog, View view) {
                                        baseDialog.dismiss();
                                    }
                                });
                        dialog.show();

                    } else {
                        ToastManager.getPrimaryManager().show("还未安装微信客户端，请安装后重试");
                    }
                }
            }
        } else {
            // Only the null-context and empty-url case reaches this log. A non-weixin URL returns
            // false silently.
            Log.d("WLWeb.WXPayHelper", String.format("activity or url is null -> url %s", url));
        }
        return handled;
    }
}
