// Stand-in for DBFlow's ModelContainer: a model held as column name to value.
package com.raizlabs.android.dbflow.structure.container;

import java.util.HashMap;
import java.util.Map;

public class ModelContainer<T, D> {
    final Class<T> table;
    final Map<String, Object> values = new HashMap<>();

    public ModelContainer(Class<T> table) {
        this.table = table;
    }

    public void put(String column, Object value) {
        values.put(column, value);
    }

    public void putDefault(String column) {
        values.put(column, null);
    }

    public String getStringValue(String column) {
        Object value = values.get(column);
        return value == null ? null : String.valueOf(value);
    }

    public long getLngValue(String column) {
        Object value = values.get(column);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public int getIntValue(String column) {
        Object value = values.get(column);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}
