// Stand-in for loopj's RequestParams: string form fields, sent url-encoded.
package com.loopj.android.http;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    String encode() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
