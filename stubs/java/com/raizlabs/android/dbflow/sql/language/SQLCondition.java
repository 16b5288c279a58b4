// Stand-in for DBFlow's SQLCondition: a WHERE fragment written with ? placeholders and its bound values.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLCondition {
    void appendConditionToQuery(StringBuilder query, List<String> args);
}
