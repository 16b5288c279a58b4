// Stand-in for DBFlow's QueryBuilder: only the identifier quoting is used.
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {

    /** Backquotes a plain identifier; a quoted name or an expression such as COUNT(*) stays as it is. */
    public static String quoteIfNeeded(String name) {
        if (name == null || name.startsWith("`") || !name.matches("\\w+")) {
            return name;
        }
        return "`" + name + "`";
    }
}
