/*
 * Returns a Uri's set of query parameter names; getQueryKeys is the same call under another name.
 */
package com.solnorix.activityrouter.util;

import android.net.Uri;

import java.util.Set;

/**
 * Uri 查询参数
 */
public final class UriQueryUtil {

    private UriQueryUtil() {
    }

    public static Set<String> getQueryParameterNames(Uri uri) {
        return uri.getQueryParameterNames();
    }

    public static Set<String> getQueryKeys(Uri uri) {
        return getQueryParameterNames(uri);
    }
}
