package com.solnorix.websupport;

import android.net.Uri;

import com.solnorix.utils.AppEnvironment;
import com.solnorix.utils.LogUtil;

public final class UrlWhitelist {

    public static boolean isAllowedUrl(String url, String apiName) {
        boolean result = false;

        if (AppEnvironment.Environment.TEST == AppEnvironment.getEnvironment()) {
            result = true;
        } else {
            try {
                Uri uri = Uri.parse(url);
                String authority = uri.getHost();
                // 只允许白名单域名本身及其子域名
                if (authority.equals("cargo-app.example") || authority.endsWith(".cargo-app.example")
                        || authority.equals("cargo-web.example") || authority.endsWith(".cargo-web.example")) {
                    result = true;
                }
            } catch (NullPointerException e) {
                LogUtil.logErrorThrowable(e);
            }
        }

        return result;
    }
}
