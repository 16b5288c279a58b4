/*
 * Holds the database name and schema version constants; @Keep stops code shrinkers from removing
 * them.
 */
package com.solnorix.downloader.provider;

import android.support.annotation.Keep;

@Keep
public class DownloadDatabase {
    public static final String NAME = "download_db";
    public static final int VERSION = 1;
}
