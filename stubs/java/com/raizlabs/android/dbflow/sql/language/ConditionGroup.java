// Stand-in for DBFlow's ConditionGroup: conditions joined with AND.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

public class ConditionGroup implements SQLCondition {
    private final List<SQLCondition> conditions = new ArrayList<>();

    public static ConditionGroup clause() {
        return new ConditionGroup();
    }

    public ConditionGroup and(SQLCondition condition) {
        conditions.add(condition);
        return this;
    }

    public boolean isEmpty() {
        return conditions.isEmpty();
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        // An empty group still writes (); DBFlow's adds the parentheses only when the group holds
        // conditions.
        query.append('(');
        for (int i = 0; i < conditions.size(); i++) {
            if (i > 0) {
                query.append(" AND ");
            }
            conditions.get(i).appendConditionToQuery(query, args);
        }
        query.append(')');
    }
}
