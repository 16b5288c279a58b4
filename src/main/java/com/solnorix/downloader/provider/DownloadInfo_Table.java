/*
 * Names each column of the DownloadInfo table as a typed DBFlow property and resolves a column
 * name back to its property. The container adapter uses these properties for its cursor keys and
 * for the uri condition. PROPERTY_CONVERTER hands the same name lookup to DBFlow's content
 * provider support. getAllColumnProperties lists the columns in the order that statement positions
 * 1 to 17 follow.
 */
package com.solnorix.downloader.provider;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class DownloadInfo_Table {

  /**
   * Delegates to getProperty, so a name the switch does not know ends in the same
   * IllegalArgumentException.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String columnName) {
        return DownloadInfo_Table.getProperty(columnName);
    }
  };

  /**
   * Text columns use the generic Property<String>, while long and int columns use LongProperty and
   * IntProperty.
   */
  public static final Property<String> uri = new Property<String>(DownloadInfo.class, "uri");

  public static final Property<String> tag = new Property<String>(DownloadInfo.class, "tag");

  public static final Property<String> extra = new Property<String>(DownloadInfo.class, "extra");

  public static final Property<String> realUri = new Property<String>(DownloadInfo.class, "realUri");

  public static final Property<String> md5 = new Property<String>(DownloadInfo.class, "md5");

  public static final LongProperty size = new LongProperty(DownloadInfo.class, "size");

  public static final Property<String> filePath = new Property<String>(DownloadInfo.class, "filePath");

  public static final LongProperty progress = new LongProperty(DownloadInfo.class, "progress");

  public static final IntProperty stepId = new IntProperty(DownloadInfo.class, "stepId");

  public static final IntProperty taskId = new IntProperty(DownloadInfo.class, "taskId");

  public static final IntProperty stateId = new IntProperty(DownloadInfo.class, "stateId");

  public static final IntProperty errorId = new IntProperty(DownloadInfo.class, "errorId");

  public static final Property<String> errorMsg = new Property<String>(DownloadInfo.class, "errorMsg");

  public static final IntProperty fileFromId = new IntProperty(DownloadInfo.class, "fileFromId");

  public static final LongProperty createTime = new LongProperty(DownloadInfo.class, "createTime");

  public static final LongProperty completeTime = new LongProperty(DownloadInfo.class, "completeTime");

  public static final LongProperty costTime = new LongProperty(DownloadInfo.class, "costTime");

  public static final IProperty[] getAllColumnProperties() {
    // A new array is built on every call, and its order (uri first, costTime seventeenth) must
    // stay in step with the positions in DownloadInfo_Container.bindToInsertStatement.
    return new IProperty[]{uri,tag,extra,realUri,md5,size,filePath,progress,stepId,taskId,stateId,errorId,errorMsg,fileFromId,createTime,completeTime,costTime};
  }

  public final static BaseProperty getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backticks, so both "size" and "`size`" reach the "`size`"
    // case. The match is exact and case-sensitive, so "Size" falls to the default branch.
    final String column = QueryBuilder.quoteIfNeeded(columnName);
    switch (column) {
      case "`uri`": {
        return uri;
      }
      case "`tag`": {
        return tag;
      }
      case "`extra`": {
        return extra;
      }
      case "`realUri`": {
        return realUri;
      }
      case "`md5`": {
        return md5;
      }
      case "`size`": {
        return size;
      }
      case "`filePath`": {
        return filePath;
      }
      case "`progress`": {
        return progress;
      }
      case "`stepId`": {
        return stepId;
      }
      case "`taskId`": {
        return taskId;
      }
      case "`stateId`": {
        return stateId;
      }
      case "`errorId`": {
        return errorId;
      }
      case "`errorMsg`": {
        return errorMsg;
      }
      case "`fileFromId`": {
        return fileFromId;
      }
      case "`createTime`": {
        return createTime;
      }
      case "`completeTime`": {
        return completeTime;
      }
      case "`costTime`": {
        return costTime;
      }
      default:
        // Any name that matches none of the 17 columns ends here, and no null is ever returned.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}
