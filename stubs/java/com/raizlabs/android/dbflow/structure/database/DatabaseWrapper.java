// Stand-in for DBFlow's DatabaseWrapper over an android SQLiteDatabase.
package com.raizlabs.android.dbflow.structure.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseWrapper {
    private final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    public Cursor rawQuery(String query, String[] args) {
        return database.rawQuery(query, args);
    }

    public long longForQuery(String query, String[] args) {
        return DatabaseUtils.longForQuery(database, query, args);
    }

    public DatabaseStatement compileStatement(String query) {
        return new DatabaseStatement(database.compileStatement(query));
    }

    public int update(String table, ContentValues values, String where, String[] args) {
        return database.update(table, values, where, args);
    }

    public int delete(String table, String where, String[] args) {
        return database.delete(table, where, args);
    }
}
