// Stand-in for DBFlow's From: the table part of a Select; where() narrows it, queryList() reads all rows.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class From<T> {
    final Select select;
    final Class<T> table;

    From(Select select, Class<T> table) {
        this.select = select;
        this.table = table;
    }

    public Where<T> where(SQLCondition... conditions) {
        Where<T> where = new Where<>(this);
        for (SQLCondition condition : conditions) {
            where.and(condition);
        }
        return where;
    }

    public List<T> queryList() {
        return new Where<>(this).queryList();
    }
}
