// Stand-in for DBFlow's DatabaseHolder: the map from a table's model class to its database.
package com.raizlabs.android.dbflow.config;

import java.util.HashMap;
import java.util.Map;

public abstract class DatabaseHolder {
    private final Map<Class<?>, DatabaseDefinition> databaseForTable = new HashMap<>();

    public void putDatabaseForTable(Class<?> table, DatabaseDefinition definition) {
        databaseForTable.put(table, definition);
    }

    public DatabaseDefinition getDatabaseForTable(Class<?> table) {
        return databaseForTable.get(table);
    }
}
