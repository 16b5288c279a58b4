/*
 * Builds the app's bundled SQLite database the first time it is opened. getInstance lazily creates
 * one helper on the application context. onCreate, which SQLiteOpenHelper runs only when the
 * database file does not exist yet, creates the region table and inserts one row for each
 * tab-separated line of the raw region resource. RegionTracker is told whether the copy finished,
 * whatever the outcome. The schema is version 1 and onUpgrade does nothing, so a changed resource
 * only reaches a database that is created from scratch.
 */
package com.solnorix.seeddata;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solnorix.region.RegionTracker;
import com.solnorix.utils.AppContext;
import com.zalvonix.enterprise.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The app's seed database. On first open its region table is filled from the shipped region list
 * (res/raw/region_data.txt: id, parent_id, level, name, lat, lng, status per line).
 */
public class SeedData extends SQLiteOpenHelper {
    private static final String DB_NAME = "seed_data.db";
    private static SeedData sInstance;

    private final Context mContext;

    /**
     * Synchronized so that two threads can't both see null and each build a helper.
     */
    public static synchronized SeedData getInstance() {
        if (sInstance == null) {
            sInstance = new SeedData(AppContext.getContext());
        }
        return sInstance;
    }

    private SeedData(Context context) {
        super(context, DB_NAME, null, 1);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE region (id INTEGER PRIMARY KEY, parent_id INTEGER, level INTEGER, name TEXT,"
                + " lat INTEGER, lng INTEGER, status INTEGER)");
        // Set only after the last line is read. If reading fails, or a number fails to parse and
        // throws, the finally block reports false.
        boolean copied = false;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                mContext.getResources().openRawResource(R.raw.region_data), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] fields = line.split("\t");
                // A line with fewer than seven tab-separated fields, such as a blank line, is
                // skipped. Fields after the seventh are ignored.
                if (fields.length < 7) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("id", Long.parseLong(fields[0]));
                values.put("parent_id", Long.parseLong(fields[1]));
                values.put("level", Integer.parseInt(fields[2]));
                values.put("name", fields[3]);
                values.put("lat", Integer.parseInt(fields[4]));
                values.put("lng", Integer.parseInt(fields[5]));
                values.put("status", Integer.parseInt(fields[6]));
                // SQLiteDatabase.insert returns -1 on an error such as a duplicate id instead of
                // throwing. The result is not checked here, so such a row is dropped and the copy
                // still counts as done.
                db.insert("region", null, values);
            }
            copied = true;
        } catch (IOException e) {
            // SQLiteOpenHelper runs onCreate inside a transaction, so this exception rolls back
            // the table creation and the next open tries again.
            throw new IllegalStateException("region data not readable", e);
        } finally {
            RegionTracker.trackCopyResult(copied);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
