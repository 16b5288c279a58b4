package com.solnorix.downloader.provider;

import android.support.annotation.Keep;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

@Keep
public class DownloadDatabase extends DatabaseDefinition {
    public static final String NAME = "download_db";
    public static final int VERSION = 1;

    public DownloadDatabase(DatabaseHolder holder) {
        addModelAdapter(new DownloadInfo_Adapter(holder, this), holder);
    }

    @Override
    public final String getDatabaseName() {
        return NAME;
    }

    @Override
    public final int getDatabaseVersion() {
        return VERSION;
    }
}
