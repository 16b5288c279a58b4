/*
 * Maps DownloadInfo onto the DownloadInfo SQLite table for DBFlow's ModelAdapter. It supplies the
 * create and insert SQL, binds the model's 17 stored fields into ContentValues or a prepared
 * statement, and fills a model back from a cursor. Each binding path lists the columns in the same
 * order as the INSERT column list, which is what makes the positional indices line up. The uri
 * column is the sole primary key, and getPrimaryConditionClause turns it into the WHERE clause
 * that exists uses. calculatedMd5, redirectCount, throwable and the boolean flags have no column
 * and are never read or written here.
 */
package com.solnorix.downloader.provider;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class DownloadInfo_Adapter extends ModelAdapter<DownloadInfo> {
    /**
     * databaseHolder is accepted but not used; only the definition is passed to the superclass.
     */
    public DownloadInfo_Adapter(DatabaseHolder databaseHolder,
            DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<DownloadInfo> getModelClass() {
        return DownloadInfo.class;
    }

    @Override
    public final String getTableName() {
        // Backtick-quoted the same way as the name inside the SQL strings below.
        return "`DownloadInfo`";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return DownloadInfo_Table.getAllColumnProperties();
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, DownloadInfo model) {
        if (model.getUri() != null) {
            contentValues.put(DownloadInfo_Table.uri.getCursorKey(), model.getUri());
        } else {
            contentValues.putNull(DownloadInfo_Table.uri.getCursorKey());
        }
        if (model.getTag() != null) {
            contentValues.put(DownloadInfo_Table.tag.getCursorKey(), model.getTag());
        } else {
            contentValues.putNull(DownloadInfo_Table.tag.getCursorKey());
        }
        if (model.getExtra() != null) {
            contentValues.put(DownloadInfo_Table.extra.getCursorKey(), model.getExtra());
        } else {
            contentValues.putNull(DownloadInfo_Table.extra.getCursorKey());
        }
        if (model.getRealUri() != null) {
            contentValues
                    .put(DownloadInfo_Table.realUri.getCursorKey(), model.getRealUri());
        } else {
            contentValues.putNull(DownloadInfo_Table.realUri.getCursorKey());
        }
        if (model.getMd5() != null) {
            contentValues.put(DownloadInfo_Table.md5.getCursorKey(), model.getMd5());
        } else {
            contentValues.putNull(DownloadInfo_Table.md5.getCursorKey());
        }
        contentValues.put(DownloadInfo_Table.size.getCursorKey(), model.getSize());
        if (model.getFilePath() != null) {
            contentValues.put(DownloadInfo_Table.filePath.getCursorKey(), model.getFilePath());
        } else {
            contentValues.putNull(DownloadInfo_Table.filePath.getCursorKey());
        }

        contentValues.put(DownloadInfo_Table.progress.getCursorKey(), model.getProgress());

        contentValues.put(DownloadInfo_Table.stepId.getCursorKey(), model.getStepId());

        contentValues.put(DownloadInfo_Table.taskId.getCursorKey(), model.getTaskId());

        contentValues.put(DownloadInfo_Table.stateId.getCursorKey(), model.getStateId());

        contentValues.put(DownloadInfo_Table.errorId.getCursorKey(), model.getErrorId());

        if (model.getErrorMsg() != null) {
            contentValues.put(DownloadInfo_Table.errorMsg.getCursorKey(), model.getErrorMsg());
        } else {
            contentValues.putNull(DownloadInfo_Table.errorMsg.getCursorKey());
        }

        contentValues.put(DownloadInfo_Table.fileFromId.getCursorKey(), model.getFileFromId());

        contentValues.put(DownloadInfo_Table.createTime.getCursorKey(), model.getCreateTime());

        contentValues
                .put(DownloadInfo_Table.completeTime.getCursorKey(), model.getCompleteTime());

        contentValues.put(DownloadInfo_Table.costTime.getCursorKey(), model.getCostTime());
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, DownloadInfo model) {
        // Updates and inserts share one mapping, so both write all 17 columns, uri included.
        bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement,
            DownloadInfo model, int start) {
        if (model.getUri() != null) {
            databaseStatement.bindString(1 + start, model.getUri());
        } else {
            databaseStatement.bindNull(1 + start);
        }
        if (model.getTag() != null) {
            databaseStatement.bindString(2 + start, model.getTag());
        } else {
            databaseStatement.bindNull(2 + start);
        }
        if (model.getExtra() != null) {
            databaseStatement.bindString(3 + start, model.getExtra());
        } else {
            databaseStatement.bindNull(3 + start);
        }
        if (model.getRealUri() != null) {
            databaseStatement.bindString(4 + start, model.getRealUri());
        } else {
            databaseStatement.bindNull(4 + start);
        }
        if (model.getMd5() != null) {
            databaseStatement.bindString(5 + start, model.getMd5());
        } else {
            databaseStatement.bindNull(5 + start);
        }
        databaseStatement.bindLong(6 + start, model.getSize());
        if (model.getFilePath() != null) {
            databaseStatement.bindString(7 + start, model.getFilePath());
        } else {
            databaseStatement.bindNull(7 + start);
        }

        databaseStatement.bindLong(8 + start, model.getProgress());

        databaseStatement.bindLong(9 + start, model.getStepId());

        databaseStatement.bindLong(10 + start, model.getTaskId());

        databaseStatement.bindLong(11 + start, model.getStateId());

        databaseStatement.bindLong(12 + start, model.getErrorId());

        if (model.getErrorMsg() != null) {
            databaseStatement.bindString(13 + start, model.getErrorMsg());
        } else {
            databaseStatement.bindNull(13 + start);
        }

        databaseStatement.bindLong(14 + start, model.getFileFromId());

        databaseStatement.bindLong(15 + start, model.getCreateTime());

        databaseStatement.bindLong(16 + start, model.getCompleteTime());

        databaseStatement.bindLong(17 + start, model.getCostTime());
    }

    @Override
    public final void bindToStatement(DatabaseStatement databaseStatement, DownloadInfo model) {
        // Offset 0 because the plain insert has no parameters ahead of the model's columns.
        bindToInsertStatement(databaseStatement, model, 0);
    }

    @Override
    public final String getInsertStatementQuery() {
        // A plain INSERT, so inserting a uri that is already in the table conflicts with the
        // primary key instead of replacing the row.
        return "INSERT INTO `DownloadInfo`(`uri`,`tag`,`extra`,`realUri`,`md5`,`size`,`filePath`,`progress`,`stepId`,`taskId`,`stateId`,`errorId`,`errorMsg`,`fileFromId`,`createTime`,`completeTime`,`costTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Same text as the insert query, so both statement paths bind identically.
        return "INSERT INTO `DownloadInfo`(`uri`,`tag`,`extra`,`realUri`,`md5`,`size`,`filePath`,`progress`,`stepId`,`taskId`,`stateId`,`errorId`,`errorMsg`,`fileFromId`,`createTime`,`completeTime`,`costTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS lets this run on every open without failing once the table exists. The key
        // is a TEXT column, and SQLite accepts NULL in such a key; record() separately keeps rows
        // with an empty uri from being saved.
        return "CREATE TABLE IF NOT EXISTS `DownloadInfo`(`uri` TEXT,`tag` TEXT,`extra` TEXT,`realUri` TEXT,`md5` TEXT,`size` INTEGER,`filePath` TEXT,`progress` INTEGER,`stepId` INTEGER,`taskId` INTEGER,`stateId` INTEGER,`errorId` INTEGER,`errorMsg` TEXT,`fileFromId` INTEGER,`createTime` INTEGER,`completeTime` INTEGER,`costTime` INTEGER, PRIMARY KEY(`uri`));";
    }

    @Override
    public final void loadFromCursor(Cursor cursor, DownloadInfo model) {
        int index_uri = cursor.getColumnIndex("uri");
        if (index_uri != -1 && !cursor.isNull(index_uri)) {
            // setUri runs first, so if recording were already on, each later setter here would
            // save a row keyed by this uri.
            model.setUri(cursor.getString(index_uri));
        } else {
            model.setUri(null);
        }
        int index_tag = cursor.getColumnIndex("tag");
        if (index_tag != -1 && !cursor.isNull(index_tag)) {
            model.setTag(cursor.getString(index_tag));
        } else {
            model.setTag(null);
        }
        int index_extra = cursor.getColumnIndex("extra");
        if (index_extra != -1 && !cursor.isNull(index_extra)) {
            model.setExtra(cursor.getString(index_extra));
        } else {
            model.setExtra(null);
        }
        int index_realUri = cursor.getColumnIndex("realUri");
        if (index_realUri != -1 && !cursor.isNull(index_realUri)) {
            model.setRealUri(cursor.getString(index_realUri));
        } else {
            model.setRealUri(null);
        }
        int index_md5 = cursor.getColumnIndex("md5");
        if (index_md5 != -1 && !cursor.isNull(index_md5)) {
            model.setMd5(cursor.getString(index_md5));
        } else {
            model.setMd5(null);
        }
        int index_size = cursor.getColumnIndex("size");
        // size is loaded before progress, so setProgress compares against the loaded size.
        if (index_size != -1 && !cursor.isNull(index_size)) {
            model.setSize(cursor.getLong(index_size));
        } else {
            model.setSize(0);
        }
        int index_filePath = cursor.getColumnIndex("filePath");
        if (index_filePath != -1 && !cursor.isNull(index_filePath)) {
            model.setFilePath(cursor.getString(index_filePath));
        } else {
            model.setFilePath(null);
        }
        int index_progress = cursor.getColumnIndex("progress");
        if (index_progress != -1 && !cursor.isNull(index_progress)) {
            // On a new instance, setProgress sees more than 3 s since time 0 and stamps the
            // current time. Any setProgress call in the next 3 s then saves only when progress
            // equals size.
            model.setProgress(cursor.getLong(index_progress));
        } else {
            model.setProgress(0);
        }
        int index_stepId = cursor.getColumnIndex("stepId");
        if (index_stepId != -1 && !cursor.isNull(index_stepId)) {
            model.setStepId(cursor.getInt(index_stepId));
        } else {
            // A NULL or absent id is set to the literal 0 instead of being left at the field's
            // initial NO id.
            model.setStepId(0);
        }
        int index_taskId = cursor.getColumnIndex("taskId");
        if (index_taskId != -1 && !cursor.isNull(index_taskId)) {
            model.setTaskId(cursor.getInt(index_taskId));
        } else {
            model.setTaskId(0);
        }
        int index_stateId = cursor.getColumnIndex("stateId");
        if (index_stateId != -1 && !cursor.isNull(index_stateId)) {
            model.setStateId(cursor.getInt(index_stateId));
        } else {
            model.setStateId(0);
        }
        int index_errorId = cursor.getColumnIndex("errorId");
        if (index_errorId != -1 && !cursor.isNull(index_errorId)) {
            model.setErrorId(cursor.getInt(index_errorId));
        } else {
            model.setErrorId(0);
        }
        int index_errorMsg = cursor.getColumnIndex("errorMsg");
        if (index_errorMsg != -1 && !cursor.isNull(index_errorMsg)) {
            model.setErrorMsg(cursor.getString(index_errorMsg));
        } else {
            model.setErrorMsg(null);
        }
        int index_fileFromId = cursor.getColumnIndex("fileFromId");
        if (index_fileFromId != -1 && !cursor.isNull(index_fileFromId)) {
            model.setFileFromId(cursor.getInt(index_fileFromId));
        } else {
            model.setFileFromId(0);
        }
        int index_createTime = cursor.getColumnIndex("createTime");
        if (index_createTime != -1 && !cursor.isNull(index_createTime)) {
            model.setCreateTime(cursor.getLong(index_createTime));
        } else {
            model.setCreateTime(0);
        }
        int index_completeTime = cursor.getColumnIndex("completeTime");
        if (index_completeTime != -1 && !cursor.isNull(index_completeTime)) {
            model.setCompleteTime(cursor.getLong(index_completeTime));
        } else {
            model.setCompleteTime(0);
        }
        int index_costTime = cursor.getColumnIndex("costTime");
        if (index_costTime != -1 && !cursor.isNull(index_costTime)) {
            model.setCostTime(cursor.getLong(index_costTime));
        } else {
            model.setCostTime(0);
        }
    }

    @Override
    public final boolean exists(DownloadInfo model, DatabaseWrapper wrapper) {
        // Counts the rows whose uri equals the model's; any count above 0 means a row with this
        // key is already stored.
        return new Select(Method.count()).from(DownloadInfo.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(DownloadInfo model) {
        // Only uri forms the key, so two models with equal uri address the same row whatever their
        // other fields hold.
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(DownloadInfo_Table.uri.eq(model.getUri()));
        return clause;
    }

    @Override
    public final DownloadInfo newInstance() {
        // New instances have recording off, so filling them from a cursor does not write anything
        // back.
        return new DownloadInfo();
    }

    @Override
    public final BaseProperty getProperty(String name) {
        // Delegates lookup by column name to DownloadInfo_Table.
        return DownloadInfo_Table.getProperty(name);
    }
}
