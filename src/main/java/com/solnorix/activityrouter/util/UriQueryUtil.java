package com.solnorix.activityrouter.util;

import android.net.Uri;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** The parameter names of a URI's query, decoded, in their order; an opaque URI has none. */
public final class UriQueryUtil {
    private UriQueryUtil() {
    }

    public static Set<String> getQueryParameterNames(Uri uri) {
        String query = uri.isOpaque() ? null : uri.getEncodedQuery();
        if (query == null) {
            return Collections.emptySet();
        }
        Set<String> names = new LinkedHashSet<>();
        int start = 0;
        do {
            int next = query.indexOf('&', start);
            int end = next == -1 ? query.length() : next;
            int separator = query.indexOf('=', start);
            if (separator > end || separator == -1) {
                separator = end;
            }
            if (separator > start) {
                names.add(Uri.decode(query.substring(start, separator)));
            }
            start = end + 1;
        } while (start < query.length());
        return Collections.unmodifiableSet(names);
    }

    public static Set<String> getQueryKeys(Uri uri) {
        return getQueryParameterNames(uri);
    }
}
