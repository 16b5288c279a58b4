/*
 * Exposes the SQLite "record" table through Android's ContentProvider interface. All four data
 * operations ignore the Uri they receive and pass the caller's projection, selection, arguments
 * and values straight to SQLiteDatabase on that one table. The database helper is created in
 * onCreate, and every other method depends on it. On start the provider resets the running column.
 */
package com.solnorix.downloader.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.solnorix.downloader1.db.RecordDatabaseHelper;

/**
 * download Content Provider, backed by the "record" table.
 */
@Deprecated
public class DownloadProvider extends ContentProvider {

    /**
     * Assigned in onCreate, before the platform routes any query, insert, delete or update call to
     * the provider.
     */
    private RecordDatabaseHelper mRecordDBHelper;

    @Override
    public boolean onCreate() {
        mRecordDBHelper = new RecordDatabaseHelper(getContext());
        // Runs once, when the provider is created, so every row still marked running from earlier
        // is reset before any caller can read it.
        clearRunningMark();
        return true;
    }

    /**
     * 清除数据库中的运行状态标记
     */
    private void clearRunningMark() {
        SQLiteDatabase db = mRecordDBHelper.getWritableDatabase();
        if (db != null) {
            // The selection matches only rows whose running column is 1 and writes 0 into them,
            // leaving rows holding any other value untouched.
            final String[] selectionArgs = new String[]{String.valueOf(1)};
            ContentValues values = new ContentValues();
            values.put("running", 0);
            db.update("record", values, "running =? ", selectionArgs);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Returns no MIME type for any Uri.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = mRecordDBHelper.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            cursor = db.query("record", projection, selection,
                    selectionArgs, null, null, sortOrder);
        }
        // When no database is returned, the result is null rather than an empty cursor, so callers
        // have to check for null.
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mRecordDBHelper.getReadableDatabase();
        long insertID = -1;
        if (db != null) {
            insertID = db.insert("record", null, values);
        }
        return ContentUris.withAppendedId(uri, insertID);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int deleteNum = 0;
        SQLiteDatabase db = mRecordDBHelper.getReadableDatabase();
        if (db != null) {
            deleteNum = db.delete("record", selection, selectionArgs);
        }
        // Returns 0 when no database is available, the same value as a delete that matched no
        // rows.
        return deleteNum;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int updateNum = 0;
        SQLiteDatabase db = mRecordDBHelper.getWritableDatabase();
        if (db != null) {
            updateNum = db.update("record", values, selection, selectionArgs);
        }
        // Returns the number of rows changed, or 0 when no database is available.
        return updateNum;
    }
}
