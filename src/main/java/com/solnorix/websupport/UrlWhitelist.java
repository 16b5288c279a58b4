package com.solnorix.websupport;

import android.net.Uri;

import com.solnorix.utils.AppEnvironment;
import com.solnorix.utils.LogUtil;

/**
 * Decides whether a page URL may use a given API. In the TEST environment every URL is allowed.
 * Elsewhere, only the listed hosts and their subdomains are allowed, and apiName is not consulted.
 */
public final class UrlWhitelist {

    public static boolean isAllowedUrl(String url, String apiName) {
        boolean result = false;

        if (AppEnvironment.Environment.TEST == AppEnvironment.getEnvironment()) {
            result = true;
        } else {
            try {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                // 只允许白名单域名本身及其子域名
                if (host.equals("cargo-app.example") || host.endsWith(".cargo-app.example")
                        || host.equals("cargo-web.example") || host.endsWith(".cargo-web.example")) {
                    result = true;
                }
            } catch (NullPointerException e) {
                LogUtil.logErrorThrowable(e);
            }
        }

        return result;
    }
}
