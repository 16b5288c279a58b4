package com.solnorix.downloader.provider;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

/**
 * The download database's definition, as DBFlow writes it for {@link DownloadDatabase}: its name,
 * version and the record table.
 */
public final class DownloadDatabase_Database extends DatabaseDefinition {

    public DownloadDatabase_Database(DatabaseHolder holder) {
        addModelAdapter(new DownloadInfo_Adapter(holder, this), holder);
    }

    @Override
    public final String getDatabaseName() {
        return DownloadDatabase.NAME;
    }

    @Override
    public final int getDatabaseVersion() {
        return DownloadDatabase.VERSION;
    }
}
