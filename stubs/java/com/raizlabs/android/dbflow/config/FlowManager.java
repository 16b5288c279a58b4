// Stand-in for DBFlow's FlowManager: loads the app's generated database holder by name (as DBFlow does)
// and hands out each table's database definition and model adapter.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class FlowManager {
    private static final String HOLDER = "com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder";
    private static FlowConfig config;
    private static DatabaseHolder holder;

    private FlowManager() {
    }

    public static synchronized void init(FlowConfig flowConfig) {
        config = flowConfig;
        if (holder == null) {
            try {
                holder = (DatabaseHolder) Class.forName(HOLDER).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("No " + HOLDER + " found", e);
            }
        }
    }

    public static Context getContext() {
        if (config == null) {
            throw new IllegalStateException("FlowManager.init was not called");
        }
        return config.getContext();
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition definition = holder == null ? null : holder.getDatabaseForTable(table);
        if (definition == null) {
            // An unregistered table raises IllegalArgumentException here; DBFlow raises its own
            // InvalidDBConfiguration.
            throw new IllegalArgumentException("No database holds " + table.getName());
        }
        return definition;
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return (ModelAdapter<T>) getDatabaseForTable(table).getModelAdapterForTable(table);
    }

    public static DatabaseWrapper getWritableDatabaseForTable(Class<?> table) {
        return getDatabaseForTable(table).getWritableDatabase();
    }
}
