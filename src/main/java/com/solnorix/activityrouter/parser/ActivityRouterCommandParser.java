/*
 * Turns a route match string into an ActivityRouterCommand. The match is parsed as an Android Uri.
 * The path, without its leading slash, becomes the target. The reserved query keys _rc and _if are
 * read as integers, and every other query pair is passed through as data.
 */
package com.solnorix.activityrouter.parser;

import android.net.Uri;
import android.support.v4.util.SimpleArrayMap;

import com.solnorix.activityrouter.command.ActivityRouterCommand;
import com.solnorix.activityrouter.util.UriQueryUtil;
import com.solnorix.urlcommand.command.UrlCommand;
import com.solnorix.urlcommand.parser.UrlCommandParser;

/**
 * Activity路由解析器
 *
 * <pre>
 * {@code
 * path?key=value[&_rc=${request_code}][&_if=${intent_flags}]
 * }
 * </pre>
 */
public enum ActivityRouterCommandParser implements UrlCommandParser {
    INSTANCE;

    /**
     * intent flags键名
     */
    public static final String K_INTENT_FLAGS = "_if";

    /**
     * 请求码键名
     */
    public static final String K_REQUEST_CODE = "_rc";

    /**
     * 命令动作名
     */
    public static final String ACTION = "activity";

    /**
     * {@inheritDoc}
     */
    @Override
    public UrlCommand parse(String match) {
        // The fixed scheme and host make the whole match read as path plus query, so
        // "home/detail?id=3&_rc=7" gives the path "/home/detail" and the query "id=3&_rc=7".
        Uri uri = Uri.parse("http://tempuri.org/" + match);
        String target = uri.getPath();
        if (target != null && target.startsWith("/")) {
            target = target.substring(1);
        }
        // MIN_VALUE stands for "no request code". When _rc or _if cannot be parsed, the exception
        // is swallowed and the default is kept.
        int requestCode = Integer.MIN_VALUE;
        int intentFlags = 0;
        SimpleArrayMap<String, String> data = new SimpleArrayMap<String, String>();
        for (String key : UriQueryUtil.getQueryParameterNames(uri)) {
            // getQueryParameter returns the first value of a key, so a repeated key keeps only its
            // first value.
            String value = uri.getQueryParameter(key);
            if (K_REQUEST_CODE.equals(key)) {
                try {
                    requestCode = Integer.parseInt(value);
                } catch (Exception ignore) {
                }
            } else if (K_INTENT_FLAGS.equals(key)) {
                try {
                    intentFlags = Integer.parseInt(value);
                } catch (Exception ignore) {
                }
            } else {
                data.put(key, value);
            }
        }
        return new ActivityRouterCommand(target, data, requestCode, intentFlags);
    }
}
