/*
 * Builds one string from the string forms of parts, with a fixed separator between neighbours.
 */
package com.solnorix.utils.collections.thirdparty;

import java.util.Iterator;

/**
 * Joins the string forms of parts with a separator.
 */
public final class Joiner {
    private final String separator;

    private Joiner(String separator) {
        this.separator = separator;
    }

    public static Joiner on(String separator) {
        return new Joiner(separator);
    }

    public String join(Iterable<?> parts) {
        StringBuilder builder = new StringBuilder();
        Iterator<?> iterator = parts.iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next());
            // The separator is added only when another part follows, so ["a","b","c"] with ","
            // gives "a,b,c". No parts gives "", and a null part is written as "null".
            if (iterator.hasNext()) {
                builder.append(separator);
            }
        }
        return builder.toString();
    }
}
