// Stand-in for DBFlow's Select: SELECT <columns or *> FROM a model's table.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Select {
    private final String columns;

    public Select(IProperty... properties) {
        StringBuilder sb = new StringBuilder();
        for (IProperty property : properties) {
            sb.append(sb.length() == 0 ? "" : ",").append(property.getQuery());
        }
        columns = sb.length() == 0 ? "*" : sb.toString();
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(this, table);
    }

    String getColumns() {
        return columns;
    }
}
