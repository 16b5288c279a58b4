/*
 * Opens the SQLite database "download_record" at version 9 and defines its single table, record,
 * with one row per download holding its urls, file location, progress, state and error fields, and
 * per-outcome counters. onCreate builds the table on a fresh install. Any version change that
 * reaches onUpgrade drops the old table with all its rows and recreates it, so no stored data
 * survives a schema change.
 */
package com.solnorix.downloader1.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecordDatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "download_record";
    /**
     * Raising this number makes onUpgrade run on existing installs, which wipes every stored
     * record.
     */
    private static final int DB_VERSION = 9;

    /**
     * id is AUTOINCREMENT, so SQLite never reuses the id of a deleted row; the other columns have
     * no constraints or defaults, so fields that were never written read back as NULL.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + "record("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"

            + "name TEXT,"
            + "url TEXT,"
            + "real_url TEXT,"
            + "md5 TEXT,"
            + "dir TEXT,"
            + "file_path TEXT,"
            + "mime_type TEXT,"
            + "network_start TEXT,"

            + "redirect_count INTEGER,"
            + "progress INTEGER,"
            + "length INTEGER,"
            + "step INTEGER,"
            + "control INTEGER,"
            + "state INTEGER,"
            + "task INTEGER,"

            + "file_from INTEGER, "
            + "error INTEGER,"
            + "error_msg TEXT,"
            + "throwable TEXT,"

            + "retry_count INTEGER,"
            + "success_count INTEGER,"
            + "create_count INTEGER,"
            + "pause_count INTEGER,"
            + "exception_count INTEGER,"
            + "stop_count INTEGER,"
            + "fail_count INTEGER,"
            + "cost_time INTEGER,"
            + "reported INTEGER,"
            + "wanted_condition INTEGER,"
            + "auto_condition INTEGER,"
            + "force_start INTEGER,"
            + "running INTEGER,"

            + "current_network_type INTEGER,"
            + "show_progress INTEGER,"
            + "icon_res_name TEXT,"
            + "description TEXT);";

    public RecordDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE record;");
        db.execSQL(CREATE_TABLE_SQL);
    }
}
