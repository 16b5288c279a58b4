// Stand-in for DBFlow's Where: runs the Select over android SQLite with the conditions' values bound, and
// loads each row through the table's model adapter.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {
    private final From<T> from;
    private final ConditionGroup group = ConditionGroup.clause();

    Where(From<T> from) {
        this.from = from;
    }

    public Where<T> and(SQLCondition condition) {
        group.and(condition);
        return this;
    }

    private String query(List<String> args) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        StringBuilder sb = new StringBuilder("SELECT ").append(from.select.getColumns())
                .append(" FROM ").append(adapter.getTableName());
        if (!group.isEmpty()) {
            sb.append(" WHERE ");
            group.appendConditionToQuery(sb, args);
        }
        return sb.toString();
    }

    public List<T> queryList() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        List<String> args = new ArrayList<>();
        String sql = query(args);
        List<T> list = new ArrayList<>();
        Cursor cursor = FlowManager.getWritableDatabaseForTable(from.table)
                .rawQuery(sql, args.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * This stub reads every matching row and returns the first, unlike DBFlow, which limits the
     * query to one row first.
     */
    public T querySingle() {
        List<T> list = queryList();
        return list.isEmpty() ? null : list.get(0);
    }

    public long count(DatabaseWrapper wrapper) {
        List<String> args = new ArrayList<>();
        String sql = query(args);
        return wrapper.longForQuery(sql, args.toArray(new String[0]));
    }
}
