package com.solnorix.http.request;

import java.util.Map;

/**
 * What one request sends: its url, headers and body params.
 */
public interface RequestConfig {
    String getUrl();

    Map<String, String> getHeaders();

    Map<String, Object> getParams();
}
