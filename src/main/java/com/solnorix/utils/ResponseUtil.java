package com.solnorix.utils;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/** Reads facts about an HTTP response. */
public final class ResponseUtil {
    private ResponseUtil() {
    }

    /** True when the body is sent gzip-encoded (Content-Encoding: gzip). */
    public static boolean isGzipped(HttpResponse response) {
        Header encoding = response.getEntity() == null ? null : response.getEntity().getContentEncoding();
        if (encoding == null) {
            encoding = response.getFirstHeader("Content-Encoding");
        }
        return encoding != null && encoding.getValue() != null && encoding.getValue().toLowerCase().contains("gzip");
    }
}
