/*
 * Maps the DownloadInfo record to and from DBFlow's key-value ModelContainer so its 17 columns can
 * be written through ContentValues or a compiled statement and read back from a Cursor. Every
 * method reads or writes by the same column-name keys that the constructor registers, and column
 * keys and positions come from DownloadInfo_Table. The uri column alone identifies a row: exists,
 * the primary condition and the foreign-key container all match on it. String columns carry SQL
 * NULL when the container value is null, while long and int columns are written as plain numbers.
 */
package com.solnorix.downloader.provider;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class DownloadInfo_Container extends ModelContainerAdapter<DownloadInfo> {

  /**
   * Registers each column name with its Java type in columnMap. The names are the same keys that
   * the bind, toModel and loadFromCursor methods pass to the container, so renaming a column means
   * changing every one of them together.
   */
  public DownloadInfo_Container(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);

    columnMap.put("uri", String.class);
    columnMap.put("tag", String.class);
    columnMap.put("extra", String.class);
    columnMap.put("realUri", String.class);
    columnMap.put("md5", String.class);
    columnMap.put("size", long.class);
    columnMap.put("filePath", String.class);
    columnMap.put("progress", long.class);
    columnMap.put("stepId", int.class);
    columnMap.put("taskId", int.class);
    columnMap.put("stateId", int.class);
    columnMap.put("errorId", int.class);
    columnMap.put("errorMsg", String.class);
    columnMap.put("fileFromId", int.class);
    columnMap.put("createTime", long.class);
    columnMap.put("completeTime", long.class);
    columnMap.put("costTime", long.class);
  }

  @Override
  public final Class<DownloadInfo> getModelClass() {
    return DownloadInfo.class;
  }

  @Override
  public final String getTableName() {
    // The name is returned in backticks, the same quoting that DownloadInfo_Table.getProperty
    // expects on column names.
    return "`DownloadInfo`";
  }

  @Override
  public final void bindToInsertValues(ContentValues values,
                                       ModelContainer<DownloadInfo, ?> model) {
    // Each string column follows the same pattern: a non-null value is stored under the property's
    // cursor key, and a null value is stored as an explicit NULL with putNull, so the key is
    // present in the ContentValues either way.
    String uri = model.getStringValue("uri");
    if (uri != null) {
      values.put(DownloadInfo_Table.uri.getCursorKey(), uri);
    } else {
      values.putNull(DownloadInfo_Table.uri.getCursorKey());
    }
    String tag = model.getStringValue("tag");
    if (tag != null) {
      values.put(DownloadInfo_Table.tag.getCursorKey(), tag);
    } else {
      values.putNull(DownloadInfo_Table.tag.getCursorKey());
    }
    String extra = model.getStringValue("extra");
    if (extra != null) {
      values.put(DownloadInfo_Table.extra.getCursorKey(), extra);
    } else {
      values.putNull(DownloadInfo_Table.extra.getCursorKey());
    }
    String realUri = model.getStringValue("realUri");
    if (realUri != null) {
      values.put(DownloadInfo_Table.realUri.getCursorKey(), realUri);
    } else {
      values.putNull(DownloadInfo_Table.realUri.getCursorKey());
    }
    String md5 = model.getStringValue("md5");
    if (md5 != null) {
      values.put(DownloadInfo_Table.md5.getCursorKey(), md5);
    } else {
      values.putNull(DownloadInfo_Table.md5.getCursorKey());
    }
    // Numeric columns are put with no null branch, because the container is read through
    // getLngValue or getIntValue rather than as a possibly null object.
    values.put(DownloadInfo_Table.size.getCursorKey(),
        model.getLngValue("size"));
    String filePath = model.getStringValue("filePath");
    if (filePath != null) {
      values.put(DownloadInfo_Table.filePath.getCursorKey(), filePath);
    } else {
      values.putNull(DownloadInfo_Table.filePath.getCursorKey());
    }
    values.put(DownloadInfo_Table.progress.getCursorKey(),
        model.getLngValue("progress"));
    values.put(DownloadInfo_Table.stepId.getCursorKey(),
        model.getIntValue("stepId"));
    values.put(DownloadInfo_Table.taskId.getCursorKey(),
        model.getIntValue("taskId"));
    values.put(DownloadInfo_Table.stateId.getCursorKey(),
        model.getIntValue("stateId"));
    values.put(DownloadInfo_Table.errorId.getCursorKey(),
        model.getIntValue("errorId"));
    String errorMsg = model.getStringValue("errorMsg");
    if (errorMsg != null) {
      values.put(DownloadInfo_Table.errorMsg.getCursorKey(), errorMsg);
    } else {
      values.putNull(DownloadInfo_Table.errorMsg.getCursorKey());
    }
    values.put(DownloadInfo_Table.fileFromId.getCursorKey(),
        model.getIntValue("fileFromId"));
    values.put(DownloadInfo_Table.createTime.getCursorKey(),
        model.getLngValue("createTime"));
    values.put(DownloadInfo_Table.completeTime.getCursorKey(),
        model.getLngValue("completeTime"));
    values.put(DownloadInfo_Table.costTime.getCursorKey(),
        model.getLngValue("costTime"));
  }

  @Override
  public final void bindToContentValues(ContentValues values,
                                        ModelContainer<DownloadInfo, ?> model) {
    // Update values are the same as insert values, uri included, so an update rewrites the key
    // column with the value the row is already matched on.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
                                          ModelContainer<DownloadInfo, ?> model, int start) {
    // The positions run from start + 1 to start + 17 in the order of
    // DownloadInfo_Table.getAllColumnProperties. With start 0, uri binds at 1, size at 6 and
    // costTime at 17. A column added to or reordered in the table has to move here and in the
    // statement's column list together.
    String uri = model.getStringValue("uri");
    if (uri != null) {
      statement.bindString(start + 1, uri);
    } else {
        statement.bindNull(start + 1);
    }
    String tag = model.getStringValue("tag");
    if (tag != null) {
      statement.bindString(start + 2, tag);
    } else {
        statement.bindNull(start + 2);
    }
    String extra = model.getStringValue("extra");
    if (extra != null) {
      statement.bindString(start + 3, extra);
    } else {
        statement.bindNull(start + 3);
    }
    String realUri = model.getStringValue("realUri");
    if (realUri != null) {
      statement.bindString(start + 4, realUri);
    } else {
        statement.bindNull(start + 4);
    }
    String md5 = model.getStringValue("md5");
    if (md5 != null) {
      statement.bindString(start + 5, md5);
    } else {
        statement.bindNull(start + 5);
    }
    statement.bindLong(start + 6, model.getLngValue("size"));
    String filePath = model.getStringValue("filePath");
    if (filePath != null) {
      statement.bindString(start + 7, filePath);
    } else {
        statement.bindNull(start + 7);
    }
    statement.bindLong(start + 8, model.getLngValue("progress"));
    // The int columns are bound with bindLong, widening each int to a long, because the statement
    // offers only a long binder for integers.
    statement.bindLong(start + 9, model.getIntValue("stepId"));
    statement.bindLong(start + 10, model.getIntValue("taskId"));
    statement.bindLong(start + 11, model.getIntValue("stateId"));
    statement.bindLong(start + 12, model.getIntValue("errorId"));
    String errorMsg = model.getStringValue("errorMsg");
    if (errorMsg != null) {
      statement.bindString(start + 13, errorMsg);
    } else {
        statement.bindNull(start + 13);
    }
    statement.bindLong(start + 14, model.getIntValue("fileFromId"));
    statement.bindLong(start + 15, model.getLngValue("createTime"));
    statement.bindLong(start + 16, model.getLngValue("completeTime"));
    statement.bindLong(start + 17, model.getLngValue("costTime"));
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement,
                                    ModelContainer<DownloadInfo, ?> model) {
    // A start of 0 places the first column at position 1, the first position a statement parameter
    // can take.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final boolean exists(ModelContainer<DownloadInfo, ?> model, DatabaseWrapper wrapper) {
    // Runs SELECT COUNT(*) FROM DownloadInfo with the uri condition below and reports whether the
    // count is above zero, so a row exists exactly when its uri is already stored.
    return new Select(Method.count()).from(DownloadInfo.class)
        .where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(
      ModelContainer<DownloadInfo, ?> model) {
    ConditionGroup clause = ConditionGroup.clause();
    // Only uri goes into the clause, which makes it the identity of a row for exists, update and
    // delete lookups.
    clause.and(DownloadInfo_Table.uri.eq(model.getStringValue("uri")));
    return clause;
  }

  @Override
  public final DownloadInfo toModel(ModelContainer<DownloadInfo, ?> model) {
    // Builds a fresh DownloadInfo and copies all 17 container values into it through the setters,
    // using the same typed getters as the bind methods.
    DownloadInfo downloadInfo = new DownloadInfo();
    downloadInfo.setUri(model.getStringValue("uri"));
    downloadInfo.setTag(model.getStringValue("tag"));
    downloadInfo.setExtra(model.getStringValue("extra"));
    downloadInfo.setRealUri(model.getStringValue("realUri"));
    downloadInfo.setMd5(model.getStringValue("md5"));
    downloadInfo.setSize(model.getLngValue("size"));
    downloadInfo.setFilePath(model.getStringValue("filePath"));
    downloadInfo.setProgress(model.getLngValue("progress"));
    downloadInfo.setStepId(model.getIntValue("stepId"));
    downloadInfo.setTaskId(model.getIntValue("taskId"));
    downloadInfo.setStateId(model.getIntValue("stateId"));
    downloadInfo.setErrorId(model.getIntValue("errorId"));
    downloadInfo.setErrorMsg(model.getStringValue("errorMsg"));
    downloadInfo.setFileFromId(model.getIntValue("fileFromId"));
    downloadInfo.setCreateTime(model.getLngValue("createTime"));
    downloadInfo.setCompleteTime(model.getLngValue("completeTime"));
    downloadInfo.setCostTime(model.getLngValue("costTime"));
    return downloadInfo;
  }

  @Override
  public final void loadFromCursor(Cursor cursor, ModelContainer<DownloadInfo, ?> model) {
    // getColumnIndex returns -1 when the cursor lacks the column. For every column, a missing
    // column or a SQL NULL both fall through to putDefault, so a query with a narrow projection
    // still fills all 17 keys in the container.
    int index_uri = cursor.getColumnIndex("uri");
    if (index_uri != -1 && !cursor.isNull(index_uri)) {
      model.put("uri",cursor.getString(index_uri));
    } else {
            model.putDefault("uri");
    }
    int index_tag = cursor.getColumnIndex("tag");
    if (index_tag != -1 && !cursor.isNull(index_tag)) {
      model.put("tag",cursor.getString(index_tag));
    } else {
            model.putDefault("tag");
    }
    int index_extra = cursor.getColumnIndex("extra");
    if (index_extra != -1 && !cursor.isNull(index_extra)) {
      model.put("extra",cursor.getString(index_extra));
    } else {
            model.putDefault("extra");
    }
    int index_realUri = cursor.getColumnIndex("realUri");
    if (index_realUri != -1 && !cursor.isNull(index_realUri)) {
      model.put("realUri",cursor.getString(index_realUri));
    } else {
            model.putDefault("realUri");
    }
    int index_md5 = cursor.getColumnIndex("md5");
    if (index_md5 != -1 && !cursor.isNull(index_md5)) {
      model.put("md5",cursor.getString(index_md5));
    } else {
            model.putDefault("md5");
    }
    int index_size = cursor.getColumnIndex("size");
    if (index_size != -1 && !cursor.isNull(index_size)) {
      // Long columns are read with getLong and int columns with getInt, matching the types
      // registered in the constructor.
      model.put("size",cursor.getLong(index_size));
    } else {
            model.putDefault("size");
    }
    int index_filePath = cursor.getColumnIndex("filePath");
    if (index_filePath != -1 && !cursor.isNull(index_filePath)) {
      model.put("filePath",cursor.getString(index_filePath));
    } else {
            model.putDefault("filePath");
    }
    int index_progress = cursor.getColumnIndex("progress");
    if (index_progress != -1 && !cursor.isNull(index_progress)) {
      model.put("progress",cursor.getLong(index_progress));
    } else {
            model.putDefault("progress");
    }
    int index_stepId = cursor.getColumnIndex("stepId");
    if (index_stepId != -1 && !cursor.isNull(index_stepId)) {
      model.put("stepId",cursor.getInt(index_stepId));
    } else {
            model.putDefault("stepId");
    }
    int index_taskId = cursor.getColumnIndex("taskId");
    if (index_taskId != -1 && !cursor.isNull(index_taskId)) {
      model.put("taskId",cursor.getInt(index_taskId));
    } else {
            model.putDefault("taskId");
    }
    int index_stateId = cursor.getColumnIndex("stateId");
    if (index_stateId != -1 && !cursor.isNull(index_stateId)) {
      model.put("stateId",cursor.getInt(index_stateId));
    } else {
            model.putDefault("stateId");
    }
    int index_errorId = cursor.getColumnIndex("errorId");
    if (index_errorId != -1 && !cursor.isNull(index_errorId)) {
      model.put("errorId",cursor.getInt(index_errorId));
    } else {
            model.putDefault("errorId");
    }
    int index_errorMsg = cursor.getColumnIndex("errorMsg");
    if (index_errorMsg != -1 && !cursor.isNull(index_errorMsg)) {
      model.put("errorMsg",cursor.getString(index_errorMsg));
    } else {
            model.putDefault("errorMsg");
    }
    int index_fileFromId = cursor.getColumnIndex("fileFromId");
    if (index_fileFromId != -1 && !cursor.isNull(index_fileFromId)) {
      model.put("fileFromId",cursor.getInt(index_fileFromId));
    } else {
            model.putDefault("fileFromId");
    }
    int index_createTime = cursor.getColumnIndex("createTime");
    if (index_createTime != -1 && !cursor.isNull(index_createTime)) {
      model.put("createTime",cursor.getLong(index_createTime));
    } else {
            model.putDefault("createTime");
    }
    int index_completeTime = cursor.getColumnIndex("completeTime");
    if (index_completeTime != -1 && !cursor.isNull(index_completeTime)) {
      model.put("completeTime",cursor.getLong(index_completeTime));
    } else {
            model.putDefault("completeTime");
    }
    int index_costTime = cursor.getColumnIndex("costTime");
    if (index_costTime != -1 && !cursor.isNull(index_costTime)) {
      model.put("costTime",cursor.getLong(index_costTime));
    } else {
            model.putDefault("costTime");
    }
  }

  @Override
  public final ForeignKeyContainer<DownloadInfo> toForeignKeyContainer(DownloadInfo model) {
    // The foreign-key container carries only uri, the single key column, and no other field of the
    // model.
    ForeignKeyContainer<DownloadInfo> foreignKeyContainer =
        new ForeignKeyContainer<DownloadInfo>(DownloadInfo.class);
    foreignKeyContainer.put(DownloadInfo_Table.uri, model.getUri());
    return foreignKeyContainer;
  }
}
