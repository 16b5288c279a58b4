// Stand-in for DBFlow's ModelAdapter: the generated per-table adapter's base. save() updates the row found
// by the primary condition and inserts it through the compiled insert statement when none was updated;
// delete() removes that row. Values are always bound.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public abstract class ModelAdapter<T> {

    /**
     * This stub ignores the database definition, whereas DBFlow's adapter keeps it.
     */
    public ModelAdapter(DatabaseDefinition databaseDefinition) {
    }

    public abstract Class<T> getModelClass();

    public abstract String getTableName();

    public abstract IProperty[] getAllColumnProperties();

    public abstract void bindToInsertValues(ContentValues contentValues, T model);

    public abstract void bindToContentValues(ContentValues contentValues, T model);

    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    public abstract void bindToStatement(DatabaseStatement statement, T model);

    public abstract String getInsertStatementQuery();

    public abstract String getCompiledStatementQuery();

    public abstract String getCreationQuery();

    public abstract void loadFromCursor(Cursor cursor, T model);

    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    public abstract ConditionGroup getPrimaryConditionClause(T model);

    public abstract T newInstance();

    public abstract BaseProperty getProperty(String name);

    /**
     * This stub updates the row found by the primary condition and inserts when no row changed.
     * DBFlow's save also calls exists() first, writes the inserted row id back into the model and
     * sends change notifications; this stub does none of these.
     */
    public synchronized void save(T model) {
        DatabaseWrapper db = FlowManager.getWritableDatabaseForTable(getModelClass());
        ContentValues values = new ContentValues();
        bindToContentValues(values, model);
        List<String> args = new ArrayList<>();
        StringBuilder where = new StringBuilder();
        getPrimaryConditionClause(model).appendConditionToQuery(where, args);
        if (db.update(getTableName(), values, where.toString(), args.toArray(new String[0])) == 0) {
            DatabaseStatement statement = db.compileStatement(getCompiledStatementQuery());
            try {
                bindToStatement(statement, model);
                statement.executeInsert();
            } finally {
                statement.close();
            }
        }
    }

    public synchronized void delete(T model) {
        List<String> args = new ArrayList<>();
        StringBuilder where = new StringBuilder();
        getPrimaryConditionClause(model).appendConditionToQuery(where, args);
        FlowManager.getWritableDatabaseForTable(getModelClass())
                .delete(getTableName(), where.toString(), args.toArray(new String[0]));
    }
}
