/*
 * Bridges web-page share requests, under the JavaScript name WLShare, to the app's share panel and
 * to single-platform sharing. startShare stores the page's click, cancel and success callback
 * names in fields, then either opens login or posts the panel for the listed platforms to the main
 * thread. Each shareToX method funnels into shareTo, which posts doShare to the main thread to
 * build ShareData and hand it to ShareManager. Results from both paths go through invokeCallback,
 * using whatever callback names the fields hold at that time.
 */
package com.solnorix.websupport.jsapi.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.share.ShareData;
import cn.share.SharePlatform;
import cn.share.ShareListener;
import cn.share.ShareManager;
import cn.share.ShareResultListener;

import com.solnorix.login.SessionStore;
import com.solnorix.login.navigator.LoginNavigator;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.ThreadUtils;
import com.solnorix.websupport.JavascriptApi;
import com.solnorix.websupport.JsApiMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShareApi extends JavascriptApi {
    /**
     * These three names are shared by the panel listener and by doShare's result listener, and
     * each startShare overwrites them.
     */
    private String clickCallback;

    private String cancelCallback;

    private String successCallback;

    @Override
    public String getName() {
        return "WLShare";
    }

    /**
     * H5弹起分享
     *
     * @param params 分享数据和事件
     */
    @JavascriptInterface
    @JsApiMethod
    public void startShare(final String params) {
        LogUtil.logInfo("ShareApi", "start share-->params:" + params);
        new ApiTask<InitializationShareParam>(InitializationShareParam.class) {
            @Override
            protected Result handle(InitializationShareParam param) {

                final List<String> platforms = param.platforms;
                // Callbacks are stored before the login check, so they are replaced even when the
                // panel is not shown.
                setClickCallback(param.click);
                setCancelCallback(param.cancel);
                setSuccessCallback(param.shareSuccess);

                // parseBoolean is true only for "true" in any letter case, so null or any other
                // text turns the check off. When login is required but missing, login is launched,
                // the panel is not opened, and an empty Result is still returned.
                if (Boolean.parseBoolean(param.validateLogin) && !SessionStore.getInstance().isLoggedIn()) {
                    LoginNavigator.launchLogin(getActivity(), null, false);
                } else {
                    ThreadUtils.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            shareToPlatforms(platforms);
                        }
                    });
                }
                return new Result();
            }
        }.execute(params);
    }

    /**
     * 唤起app分享面板
     */
    private void shareToPlatforms(List<String> platformNames) {
        // A null or empty list opens nothing and fires no callback.
        if (platformNames != null && !platformNames.isEmpty()) {
            List<SharePlatform> platforms = new ArrayList<>(platformNames.size());
            for (String name : platformNames) {
                try {
                    // valueOf matches constant names exactly, case included. Names with no
                    // constant throw and are skipped, so the panel can get fewer platforms than
                    // requested, or none.
                    platforms.add(SharePlatform.valueOf(name));
                } catch (Exception ignore) {
                }
            }

            Activity activity = getActivity();
            // With a non-Activity context nothing is shown and no callback fires.
            if (activity != null) {
                ShareManager.share(activity, platforms, new ShareListener() {
                    @Override
                    public void onPlatformClick(SharePlatform platform) {
                        notifyPlatformClick(platform.name());
                    }

                    @Override
                    public void onCancel() {
                        invokeCallback(cancelCallback, null);
                    }
                });
            }
        }
    }

    final Activity getActivity() {
        Context context = getContext();
        return getContext() instanceof Activity ? (Activity) context : null;
    }

    final void setClickCallback(String callback) {
        clickCallback = callback;
    }

    final void setCancelCallback(String callback) {
        cancelCallback = callback;
    }

    public void setSuccessCallback(String callback) {
        successCallback = callback;
    }

    private void notifyPlatformClick(String platformName) {
        // Nothing is sent without a click callback. If put fails, the callback still fires with an
        // empty object.
        if (!TextUtils.isEmpty(clickCallback)) {
            JSONObject json = new JSONObject();
            try {
                json.put("platform", platformName);
            } catch (Exception ignore) {
            }
            invokeCallback(clickCallback, json);
        }
    }

    private void invokeCallback(String callback, JSONObject data) {
        if (!TextUtils.isEmpty(callback)) {
            // Missing data is replaced by an empty JSON object. The same "0" and "" arguments are
            // passed for click, cancel and success.
            callback(callback, data != null ? data : new JSONObject(), "0", "");
        }
    }

    /**
     * 分享到QQ好友
     *
     * @param params 分享数据
     */
    @JavascriptInterface
    @JsApiMethod
    public void shareToQQ(final String params) {
        shareTo("QQ", params);
    }

    /**
     * 分享到QQ空间
     *
     * @param params 分享数据
     */
    @JavascriptInterface
    @JsApiMethod
    public void shareToQZone(String params) {
        shareTo("QZone", params);
    }

    /**
     * 分享到微信好友
     *
     * @param params 分享数据
     */
    @JavascriptInterface
    @JsApiMethod
    public void shareToWechat(String params) {
        shareTo("Wechat", params);
    }

    /**
     * 分享到微信朋友圈
     *
     * @param params 分享数据
     */
    @JavascriptInterface
    @JsApiMethod
    public void shareToWechatMoments(String params) {
        shareTo("WechatMoments", params);
    }

    /**
     * 分享到短信
     *
     * @param params 分享数据
     */
    @JavascriptInterface
    @JsApiMethod
    public void shareToShortMessage(String params) {
        shareTo("ShortMessage", params);
    }

    /**
     * 分享到复制连接
     *
     * @param params 分享数据
     */
    @JavascriptInterface
    @JsApiMethod
    public void shareToCopyLink(String params) {
        shareTo("CopyLink", params);
    }

    /**
     * handle returns an empty Result unconditionally. The outcome of the share reaches the page
     * only through the stored callbacks.
     */
    private void shareTo(final String platform, final String params) {

        new ApiTask<ShareParam>(ShareParam.class) {
            @Override
            protected Result handle(final ShareParam param) {

                ThreadUtils.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        doShare(platform, param);
                    }
                });
                return new Result();
            }
        }.execute(params);
    }

    private void doShare(String platform, ShareParam param) {
        // An empty platform, a null param or a missing Activity ends the share silently, with no
        // callback.
        if (TextUtils.isEmpty(platform) || param == null) {
            return;
        }

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        ShareData data = new ShareData();
        data.setTitle(param.title);
        data.setText(param.text);
        data.setImageUrl(param.imageUrl);
        data.setUrl(param.url);
        data.setChannel(param.channel);

        SharePlatform sharePlatform = null;
        // Platform strings are compared ignoring case. QQ and QZone use titleUrl as the link when
        // it is non-empty and otherwise fall back to url. For example, url "a" with titleUrl "b"
        // shares "b" to QQ but "a" to Wechat. Any other string leaves sharePlatform null, and it
        // is passed to shareData as is.
        if ("QQ".equalsIgnoreCase(platform)) {
            sharePlatform = SharePlatform.QQ;
            data.setUrl(TextUtils.isEmpty(param.titleUrl) ? param.url : param.titleUrl);

        } else if ("QZone".equalsIgnoreCase(platform)) {
            sharePlatform = SharePlatform.QZone;
            data.setUrl(TextUtils.isEmpty(param.titleUrl) ? param.url : param.titleUrl);

        } else if ("Wechat".equalsIgnoreCase(platform)) {
            sharePlatform = SharePlatform.Wechat;

        } else if ("WechatMoments".equalsIgnoreCase(platform)) {
            sharePlatform = SharePlatform.WechatMoments;

        } else if ("ShortMessage".equalsIgnoreCase(platform)) {
            sharePlatform = SharePlatform.ShortMessage;

        } else if ("CopyLink".equalsIgnoreCase(platform)) {
            sharePlatform = SharePlatform.CopyLink;
        }

        // Errors and cancels both report to the cancel callback; only onSuccess uses the success
        // callback.
        ShareManager.shareData(activity, sharePlatform, data, new ShareResultListener() {
            @Override
            public void onSuccess(SharePlatform platform) {
                invokeCallback(successCallback, null);
            }

            @Override
            public void onError(SharePlatform platform, Throwable error) {
                invokeCallback(cancelCallback, null);
            }

            @Override
            public void onCancel(SharePlatform platform) {
                invokeCallback(cancelCallback, null);
            }
        });
    }

    /**
     * Holds one share's content. title, text, imageUrl, url and channel are copied into ShareData
     * as given, and titleUrl is used only for QQ and QZone.
     */
    static class ShareParam extends BaseParam {

        /**
         * 分享的标题
         */
        public String title;

        /**
         * 分享的标题连接（QQ、QQ空间会用到）
         */
        public String titleUrl;

        /**
         * 详细分享描述
         */
        public String text;

        /**
         * 图片URL
         */
        public String imageUrl;

        /**
         * 分享连接
         */
        public String url;

        /**
         * 分享的site ID
         */
        public String site;

        /**
         * 分享的渠道
         */
        public String channel;

        private ShareParam() {
        }
    }

    /**
     * Payload of startShare. validateLogin is text read with parseBoolean, and click, cancel and
     * shareSuccess are callback names passed to invokeCallback.
     */
    static class InitializationShareParam extends BaseParam {

        /**
         * 是否需要验证登录
         */
        public String validateLogin;

        /**
         * 点击某一个平台的回调
         */
        public String click;

        /**
         * 平台数组
         */
        public List<String> platforms;

        /**
         * 点击取消的回调
         **/
        public String cancel;

        /**
         * 分享成功后的回调
         */
        public String shareSuccess;

        private InitializationShareParam() {
        }
    }
}
