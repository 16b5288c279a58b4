/*
 * Closes a Cursor if it is not null; a null argument does nothing.
 */
package com.solnorix.downloader1.support;

import android.database.Cursor;

@Deprecated
final public class CursorUtils {
    @Deprecated
    public static void closeQuietly(final Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
