// Stand-in for DBFlow's BaseProperty: a table column, with its cursor key and its conditions.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Condition;

public class BaseProperty<P> implements IProperty {
    final Class<?> table;
    final String name;

    public BaseProperty(Class<?> table, String name) {
        this.table = table;
        this.name = name;
    }

    public String getCursorKey() {
        return name;
    }

    @Override
    public String getQuery() {
        return QueryBuilder.quoteIfNeeded(name);
    }

    protected Condition condition(String operation, Object... values) {
        return new Condition(getQuery(), operation, values);
    }
}
