/*
 * Wraps ContentResolver query and update so that any Throwable is printed, logged and reported
 * instead of propagating. A failure shows up only as the fallback return value: a null Cursor from
 * query, and 0 from update, which callers cannot tell apart from an update that matched no rows.
 */
package com.solnorix.downloader1.support;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.solnorix.crash.CrashReporter;
import com.solnorix.utils.LogUtil;

public class ContentResolverOperator {
    public static Cursor query(ContentResolver contentResolver, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.logErrorWithThrowable("ContentResolverOperator", e);
            CrashReporter.report(e);
        }
        // Null after a failure, so callers must check it before reading.
        return cursor;
    }

    public static int update(ContentResolver contentResolver, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int updateCount = 0;
        try {
            updateCount = contentResolver.update(uri, values, selection, selectionArgs);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.logErrorWithThrowable("ContentResolverOperator", e);
            CrashReporter.report(e);
        }
        return updateCount;
    }
}
