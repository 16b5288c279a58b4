package com.solnorix.websupport.urlhandler;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.solnorix.dialog.BaseDialog;
import com.solnorix.dialog.DialogFactory;
import com.solnorix.dialog.callback.DialogCallback2;
import com.solnorix.dialog.model.DialogLevel;
import com.solnorix.dialog.model.DialogParams;
import com.solnorix.utils.android.IntentUtils;
import com.solnorix.websupport.webclient.BaseUrlInterceptor;
import com.solnorix.widget.toast.ToastManager;

/**
 * 处理支付宝跳转
 *
 */
public class AlipayUrlHandler extends BaseUrlInterceptor {

    public AlipayUrlHandler(BaseUrlInterceptor nextInterceptor) {
        super(nextInterceptor);
    }

    @Override
    public boolean handleUrl(WebView webView, String url) {
        // Claims these URLs even when opening them fails, returning true so the WebView never
        // loads them itself.
        if (url.startsWith("alipays://") || url.startsWith("alipay://")) {
            Context context = webView.getContext();
            try {
                IntentUtils.openUrl(context, url);
            } catch (Exception e) {
                if (context instanceof Activity) {
                    DialogParams dialogParams = new DialogParams("", "还未安装支付宝客户端，请安装后重试", DialogLevel.ALERT);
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
                    ToastManager.getPrimaryManager(
                    ).show("还未安装支付宝客户端，请安装后重试");
                }
            }
            return true;
        }
        // The next interceptor decides on non-matching URLs.
        return next.handleUrl(webView, url);
    }
}
