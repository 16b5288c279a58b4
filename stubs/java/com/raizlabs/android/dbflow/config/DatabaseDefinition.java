// Stand-in for DBFlow's DatabaseDefinition: one SQLite file (android's SQLiteOpenHelper) whose tables are
// created from the registered model adapters' creation queries.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class DatabaseDefinition {
    private final Map<Class<?>, ModelAdapter<?>> modelAdapters = new LinkedHashMap<>();
    private SQLiteOpenHelper openHelper;

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    protected void addModelAdapter(ModelAdapter<?> adapter, DatabaseHolder holder) {
        holder.putDatabaseForTable(adapter.getModelClass(), this);
        modelAdapters.put(adapter.getModelClass(), adapter);
    }

    public ModelAdapter<?> getModelAdapterForTable(Class<?> table) {
        return modelAdapters.get(table);
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (openHelper == null) {
            openHelper = new SQLiteOpenHelper(FlowManager.getContext(), getDatabaseName() + ".db", null,
                    getDatabaseVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (ModelAdapter<?> adapter : modelAdapters.values()) {
                        db.execSQL(adapter.getCreationQuery());
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // Only runs the creation queries again; DBFlow's upgrade also applies the
                    // database's migrations between the two versions.
                    onCreate(db);
                }
            };
        }
        return new DatabaseWrapper(openHelper.getWritableDatabase());
    }
}
