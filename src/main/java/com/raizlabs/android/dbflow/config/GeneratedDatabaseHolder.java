package com.raizlabs.android.dbflow.config;

import com.solnorix.downloader.provider.DownloadDatabase_Database;

/**
 * The app's database holder, in the place where DBFlow's annotation processor writes it:
 * FlowManager loads it by name and it registers the download database.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {

    public GeneratedDatabaseHolder() {
        new DownloadDatabase_Database(this);
    }
}
