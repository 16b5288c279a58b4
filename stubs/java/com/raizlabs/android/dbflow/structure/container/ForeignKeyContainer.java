// Stand-in for DBFlow's ForeignKeyContainer: a container keyed by a table's properties.
package com.raizlabs.android.dbflow.structure.container;

import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;

import java.util.Map;

public class ForeignKeyContainer<T> extends ModelContainer<T, Map<String, Object>> {

    public ForeignKeyContainer(Class<T> table) {
        super(table);
    }

    public void put(BaseProperty<?> property, Object value) {
        put(property.getCursorKey(), value);
    }
}
