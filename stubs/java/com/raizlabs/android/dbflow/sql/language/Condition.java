// Stand-in for DBFlow's Condition: column = ?, IS NULL, IN (?, ...) and NOT IN (?, ...); values are bound,
// never written into the SQL text.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

public class Condition implements SQLCondition {
    private final String column;
    private final String operation;
    private final List<Object> values = new ArrayList<>();

    public Condition(String column, String operation, Object... values) {
        this.column = column;
        this.operation = operation;
        for (Object value : values) {
            this.values.add(value);
        }
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        query.append(column);
        if (values.size() == 1 && values.get(0) == null && "=".equals(operation)) {
            query.append(" IS NULL");
            return;
        }
        query.append(' ').append(operation).append(' ');
        boolean list = !"=".equals(operation);
        if (list) {
            query.append('(');
        }
        for (int i = 0; i < values.size(); i++) {
            query.append(i == 0 ? "?" : ",?");
            // Binds each value as its String.valueOf text, so a null inside a list binds the text
            // null; DBFlow instead writes escaped values into the SQL itself.
            args.add(String.valueOf(values.get(i)));
        }
        if (list) {
            query.append(')');
        }
    }
}
