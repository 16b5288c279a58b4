/*
 * Holds the state of one download task (addresses, file location, size and progress, state and
 * control enums, counters, download conditions) and keeps a storage row in step with it field by
 * field. Most setters update the field and then call saveField. saveField creates a
 * DownloadInfoDao bound to this object on first use and, when recording is on, writes just that
 * one column together with a cleared reported flag. toContentValues, fromContentValues and
 * fromCursor map the persisted fields to and from the same column names. Enums are stored by their
 * id, booleans as 1/0, and a throwable as "ClassName|message", which is rebuilt by reflection when
 * read. The control, condition and force-start setters also tell every DownloadFieldObserver in
 * the observers list the old and new value. hasCondition picks the wanted or auto bitmask
 * depending on forceStart.
 */
package com.solnorix.downloader1.info;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.solnorix.downloader1.Downloads;
import com.solnorix.downloader1.db.DownloadInfoDao;
import com.solnorix.downloader1.support.ContentValuesReader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * DownloadInfo2:下载参数封装类。
 */
@Deprecated
public class DownloadInfo2 {

    /**下载id*/
    private long id = -1L;
    /**下载任务名称*/
    private String name;
    /**下载附件描述*/
    private String description;
    /**图标资源*/
    private String iconResName;


    /**下载地址*/
    private String url;

    /**重定向后的最终地址*/
    private String realUrl;

    /**文件MD5值*/
    private String md5;

    /**文件mime类型*/
    private String mimeType;

    /**重定向次数*/
    private int redirectCount;

    /**文件长度*/
    private long length;

    /**已下载字节数*/
    private long progress;

    /**存放目录*/
    private String dir;

    /**文件全路径*/
    private String filePath;

    /**控制命令：状态机控制*/
    private Downloads.Control control = Downloads.Control.NO;

    /**控制命令：人为控制*/
    private Downloads.Control intentControl = Downloads.Control.NO;

    /**下载状态*/
    private Downloads.State state = Downloads.State.NO;

    /**状态错误码*/
    private Downloads.Error error = Downloads.Error.NO;

    /**状态错误描述*/
    private String errorMsg;

    /**状态错误异常*/
    private Throwable throwable;

    /**状态通知消息*/
    public String notificationPromptMsg;

    /**重试次数*/
    private int retryCount;

    /**创建次数*/
    private int createCount;

    /**暂停次数*/
    private int pauseCount;

    /** 异常次数 */
    private int exceptionCount;

    /**停止次数*/
    private int stopCount;

    /**失败次数*/
    private int failCount;

    /**成功次数*/
    private int successCount;

    /**
     * 第一次进入下载的网络状态
     */
    private String networkStart;

    /**任务执行：对应步骤*/
    private Downloads.Step stepValue = Downloads.Step.NO;

    /**任务执行：对应子任务*/
    private Downloads.Task task = Downloads.Task.NO;

    /**下载文件来源*/
    private Downloads.FileFrom fileFrom = Downloads.FileFrom.NO;

    /**是否显示下载进度*/
    private boolean showProgress;

    /**下载耗时：毫秒*/
    private long costTime;

    /**强制下载时检查的下载条件*/
    private long wantedCondition;

    /**普通下载时检查的下载条件*/
    private long autoCondition = 0L;

    /**是否强制下载*/
    private boolean forceStart;

    /**是否正在运行*/
    private boolean running;

    /**
     * 百分比(进度条展示使用)
     */
    public float progressFraction = 0.0F;

    /**下载开始的时间, 用于计算下载所使用的时间*/
    public long startTime = 0L;

    /**限制下载开始的时间*/
    public long limitStartTime;

    /**下载进度监听器，不会持久化*/
    private DownloadListener2 downloadListener;
    /**字段监听器列表，不会持久化*/
    private List<DownloadFieldObserver> observers = new ArrayList<DownloadFieldObserver>();

    /**是否删除下载文件*/
    public boolean delete;

    /**是否记录*/
    private boolean record;
    /**已通知消息*/
    private boolean reported;

    /**数据访问对象*/
    private DownloadInfoDao infoDao;

    /**最后一次更新进度时间*/
    private long lastProgressTime;

    /**
     * 缺省构造函数, {@linkplain #DownloadInfo2(boolean)}
     */
    public DownloadInfo2() {
        // Delegates with recording enabled, so setter calls on a default instance try to persist
        // through the DAO.
        this(true);
    }

    /**
     * 构造函数。
     *
     * @param isRecord 是否记录下载状态
     */
    public DownloadInfo2(boolean isRecord) {
        // Assigned directly rather than through setState, so building an instance writes nothing
        // to storage; id stays -1 until it is loaded from a row.
        this.state = Downloads.State.CREATE;
        // Gates every saveField write; with false, setters only change memory and saveField
        // returns false. markReported does not consult this flag.
        this.record = isRecord;

    }

    public String getRealUrl() {
        return realUrl;
    }

    public void setRealUrl(String realUrl) {
        this.realUrl = realUrl;
        // Like the other persisting setters, this writes only this one column (plus reported) and
        // does not check whether the value actually changed.
        this.saveField("real_url", realUrl);
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
        this.saveField("md5", md5);
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
        this.saveField("file_path", filePath);
    }

    public Downloads.Error getError() {
        return error;
    }

    public void setError(Downloads.Error error) {
        // Null is normalised to NO so that the id written to the error column always comes from a
        // real enum constant.
        this.error = (null == error ? Downloads.Error.NO : error);
        this.saveField("error", this.error.id);
    }

    public int getRedirectCount() {
        return redirectCount;
    }

    public void setRedirectCount(int redirectCount) {
        this.redirectCount = redirectCount;
        this.saveField("redirect_count", redirectCount);
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
        this.saveField("length", length);
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        // The in-memory value is always updated, even when the write below is skipped, so
        // getProgress can be ahead of the stored row.
        this.progress = progress;

        // Wall-clock time is used to throttle how often progress reaches the database.
        long now = System.currentTimeMillis();

        // 下载完成或距上次提交超过3秒时才保存进度
        if (progress == length || now - this.lastProgressTime >
                3000L) {
            // The timestamp moves only when a write happens. Because lastProgressTime starts at 0,
            // the first call always writes. Example: a save at T, a call at T+1500 is skipped, and
            // a call at T+3001 saves. A call where progress equals length saves even inside the
            // window, so the finished value is stored.
            this.lastProgressTime = now;
            saveField("progress", progress);
        }
    }

    public String getDir() {
        // When no directory was set, it is derived from the file path. Example: dir empty and
        // filePath "/a/b/c.apk" gives "/a/b". If both are empty, the raw dir value (null or empty)
        // is returned.
        if (TextUtils.isEmpty(this.dir) && !TextUtils.isEmpty(this.filePath)) {
            return new File(this.filePath).getParent();
        } else {
            return dir;
        }
    }

    public void setMimeType(String mimeType) {
        // Stored under mime_type; the field has no getter here and is read back by fromCursor and
        // fromContentValues.
        this.mimeType = mimeType;
        this.saveField("mime_type", mimeType);
    }

    public DownloadListener2 getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(DownloadListener2 downloadListener) {
        // Held only in memory; the listener is never saved and is not part of toContentValues.
        this.downloadListener = downloadListener;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        // A null message is written as an empty string, the same form toContentValues uses.
        this.saveField("error_msg", null == errorMsg ? "" : errorMsg);
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
        // Serialised as "ClassName|message", the format fromCursor and fromContentValues split at
        // the first '|'. A null message is concatenated as the text "null".
        this.saveField("throwable", null == throwable ? "" :
                (throwable.getClass().getName() + "|" + throwable.getMessage()));
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        this.saveField("retry_count", retryCount);
    }

    public void incrementRetryCount() {
        // Goes through setRetryCount so the incremented total is persisted. createCount and
        // costTime follow the same pattern with their own helpers.
        this.setRetryCount(this.retryCount + 1);
    }

    public int getCreateCount() {
        return this.createCount;
    }

    public void setCreateCount(int createCount) {
        this.createCount = createCount;
        this.saveField("create_count", createCount);
    }

    public void incrementCreateCount() {
        this.setCreateCount(this.createCount + 1);
    }

    public void incrementPauseCount() {
        // There is no setter for this counter; it can only grow by one, and each step writes the
        // new total.
        this.pauseCount ++;
        this.saveField("pause_count", this.pauseCount);
    }

    public int getPauseCount() {
        return this.pauseCount;
    }

    public void incrementExceptionCount() {
        this.exceptionCount ++;
        this.saveField("exception_count", this.exceptionCount);
    }

    public int getExceptionCount() {
        return this.exceptionCount;
    }

    public void incrementStopCount() {
        this.stopCount++;
        this.saveField("stop_count", this.stopCount);
    }

    public int getStopCount() {
        return stopCount;
    }

    public void incrementFailCount() {
        this.failCount ++;
        this.saveField("fail_count", this.failCount);
    }

    public int getFailCount() {
        return failCount;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public void incrementSuccessCount() {
        this.successCount ++;
        this.saveField("success_count", this.successCount);
    }

    public String getNetworkStart() {
        return networkStart;
    }

    public void setNetworkStart(String network) {
        this.networkStart = network;
        this.saveField("network_start", this.networkStart);
    }

    public Downloads.State getState() {
        return state;
    }

    public void setState(Downloads.State state) {
        // Null becomes NO before the id is written, matching setError and the other enum setters.
        this.state = (null == state ? Downloads.State.NO : state);
        this.saveField("state", this.state.id);
    }

    public Downloads.Control getControl() {
        return control;
    }

    public void setControl(Downloads.Control control) {
        // The previous value is kept so that observers receive both sides of the change.
        Downloads.Control oldControl = this.control;

        // The check is against the raw argument, before null is mapped to NO. Setting the same
        // control again causes neither a write nor a notification.
        if (oldControl != control) {
            this.control = (null == control ? Downloads.Control.NO : control);
            saveField("control", this.control.id);
            // Observers run after the save and receive the argument as passed, not the normalised
            // field value.
            notifyChanged("control", oldControl,
                    control);
        }
    }

    public Downloads.Control getIntentControl() {
        return intentControl;
    }

    public void setIntentControl(Downloads.Control intentControl) {
        // Kept in memory only: not saved here, not written by toContentValues and not read back
        // from storage.
        this.intentControl = intentControl;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
        // Persists the running total, so addCostTime results survive a reload.
        this.saveField("cost_time", this.costTime);
    }

    public void addCostTime(long duration) {
        // Accumulates elapsed time. Example: costTime 1200 plus duration 300 stores 1500.
        this.setCostTime(this.costTime + duration);
    }

    public Downloads.Step getStep() {
        return stepValue;
    }

    public void setStep(Downloads.Step step) {
        this.stepValue = null == step ? Downloads.Step.NO : step;
        // Enum stored by its id; fromCursor converts it back through Step.valueOfId.
        this.saveField("step", this.stepValue.id);
    }

    public Downloads.Task getTask() {
        return task;
    }

    public void setTask(Downloads.Task task) {
        this.task = null == task ? Downloads.Task.NO : task;
        this.saveField("task", this.task.id);
    }

    public Downloads.FileFrom getFileFrom() {
        return fileFrom;
    }

    public void setFileFrom(Downloads.FileFrom fileFrom) {
        this.fileFrom = null == fileFrom ? Downloads.FileFrom.NO : fileFrom;
        this.saveField("file_from", this.fileFrom.id);
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIconResName() {
        return iconResName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
        // The original address is stored separately from real_url, so setting one leaves the other
        // unchanged.
        this.saveField("url", url);
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        // Booleans are written as 1/0 integers, and the readers treat only 1 as true.
        this.saveField("show_progress", showProgress ? 1 : 0);
    }

    public void setWantedCondition(long wantedCondition) {
        long oldCondition = this.wantedCondition;
        this.wantedCondition = wantedCondition;
        // Written on every call, even when the value is unchanged. Only the notification below
        // depends on a change.
        this.saveField("wanted_condition", wantedCondition);

        if (oldCondition != wantedCondition) {
            // The long values are boxed, so observers receive Long objects for old and new.
            this.notifyChanged("wanted_condition", oldCondition, wantedCondition);
        }
    }

    public void setAutoCondition(long autoCondition) {
        long oldCondition = this.autoCondition;
        this.autoCondition = autoCondition;
        // Same save-then-notify-on-change order as setWantedCondition.
        this.saveField("auto_condition", autoCondition);

        if (oldCondition != autoCondition) {
            this.notifyChanged("auto_condition", oldCondition,
                    autoCondition);
        }
    }

    public boolean isForceStart() {
        return forceStart;
    }

    public void setForceStart(boolean forceStart) {
        boolean oldForceStart = this.forceStart;
        this.forceStart = forceStart;
        // Saved unconditionally. Flipping this flag switches which bitmask hasCondition tests.
        this.saveField("force_start", forceStart ? 1 : 0);

        if (oldForceStart != forceStart) {
            // Observers get Boolean old and new values only when the flag actually flips.
            this.notifyChanged("force_start", oldForceStart,
                    forceStart);
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        // Unlike most setters, this writes only when the value changes, so repeated calls with the
        // same flag cause no database update.
        if (this.running != running) {
            this.running = running;
            this.saveField("running", running ? 1 : 0);
        }
    }

    /**
     * 转化为ContentValues
     *
     * @param contentValues 要填充的ContentValues对象，为空时新建
     * @return ContentValues
     */
    public ContentValues toContentValues(final ContentValues contentValues) {
        // Fills the caller's object when one is given, otherwise a new one. Keys match the column
        // names used by saveField and fromCursor. In-memory-only fields (intentControl,
        // notificationPromptMsg, progressFraction, startTime, limitStartTime, delete, record,
        // listener, observers) are not written.
        ContentValues values = contentValues;

        if (null == values) {
            values = new ContentValues();
        }

        values.put("id", id);
        values.put("name", name);
        values.put("mime_type", mimeType);
        values.put("url", url);
        values.put("real_url", this.realUrl);
        values.put("dir", dir);
        values.put("file_path", filePath);
        values.put("md5", md5);
        values.put("redirect_count",
                redirectCount);
        values.put("length", length);
        values.put("progress", progress);
        values.put("retry_count",
                retryCount);
        values.put("create_count", createCount);
        values.put("pause_count", this.pauseCount);
        values.put("exception_count", this.exceptionCount);
        values.put("stop_count", stopCount);
        values.put("fail_count", failCount);
        values.put("success_count",
                successCount);
        // Enums are written by id; the setters keep them non-null by mapping null to NO.
        values.put("error", this.error.id);
        values.put("error_msg", null == errorMsg ? "" : errorMsg);
        // Uses the same "ClassName|message" form as setThrowable, so fromCursor can parse either
        // source.
        values.put("throwable", null == throwable ? ""
                : (throwable.getClass().getName() + "|" + throwable
                .getMessage()));
        values.put("control", this.control.id);
        values.put("state", this.state.id);
        values.put("step", this.stepValue.id);
        values.put("task", this.task.id);
        values.put("file_from", this.fileFrom.id);
        // reported is included here, whereas saveField always writes it as 0 alongside a change.
        values.put("reported", this.reported ? 1 : 0);
        values.put("show_progress", this.showProgress ? 1 : 0);
        values.put("cost_time", this.costTime);
        values.put("network_start", this.networkStart);
        values.put("wanted_condition", wantedCondition);
        values.put("auto_condition", autoCondition);
        values.put("force_start", this.forceStart ? 1 : 0);
        values.put("running", this.running ? 1 : 0);
        values.put("icon_res_name", iconResName);
        values.put("description", description);

        return values;
    }

    /**
     * 由ContentValues对象填充
     *
     * @param contentValues ContentValues对象
     * @return 填充是否成功
     */
    public boolean fromContentValues(final ContentValues contentValues) {
        // Assigns fields directly, bypassing the setters, so loading causes no writes and no
        // observer calls. The method returns true in every case that does not throw.
        ContentValuesReader reader = new ContentValuesReader(contentValues);
        id = reader.getInt("id");
        name = reader.getString("name");
        mimeType = reader.getString("mime_type");
        md5 = reader.getString("md5");
        url = reader.getString("url");
        realUrl = reader.getString("real_url");
        redirectCount = reader.getInt("redirect_count");
        dir = reader.getString("dir");
        filePath = reader.getString("file_path");
        length = reader.getLong("length");
        progress = reader.getLong("progress");
        // Stored ids are turned back into enum constants through each enum's valueOfId.
        control = Downloads.Control.valueOfId(reader.getInt("control"));
        this.state = Downloads.State.valueOfId(reader.getInt("state"));
        this.stepValue = Downloads.Step.valueOfId(reader.getInt("step"));
        this.task = Downloads.Task.valueOfId(reader.getInt("task"));
        this.fileFrom = Downloads.FileFrom.valueOfId(reader.getInt("file_from"));
        this.error = Downloads.Error.valueOfId(reader.getInt("error"));
        this.errorMsg = reader.getString("error_msg");
        String throwableStr = reader.getString("throwable");
        // A null or empty string leaves throwable at its current value.
        if (!TextUtils.isEmpty(throwableStr)) {
            // 格式：类名|消息
            int sep = throwableStr.indexOf("|");
            // The class name is the text before the first '|', so any later '|' stays inside the
            // message. Example: "java.io.IOException|timeout|x" rebuilds new
            // IOException("timeout|x").
            String clazz = throwableStr.substring(0, sep);
            try {
                // Needs a public constructor taking one String. Missing classes, a missing
                // constructor or a failed construction are caught below.
                this.throwable = (Throwable) Class.forName(clazz).getConstructor(String.class)
                                                  .newInstance(throwableStr.substring(sep + 1));
            } catch (Throwable throwable) {
                // A failure is only printed; loading continues with the remaining fields and
                // throwable keeps its previous value.
                throwable.printStackTrace();
            }
        }
        this.retryCount = reader.getInt("retry_count");
        this.createCount = reader.getInt("create_count");
        this.pauseCount = reader.getInt("pause_count");
        this.exceptionCount = reader.getInt("exception_count");
        this.stopCount = reader.getInt("stop_count");
        this.failCount = reader.getInt("fail_count");
        this.successCount = reader.getInt("success_count");
        // Any stored value other than 1 reads as false, matching the 1/0 encoding used when
        // writing.
        this.reported = reader.getInt("reported") == 1;
        this.showProgress = reader.getInt("show_progress") == 1;
        this.costTime = reader.getLong("cost_time");
        this.networkStart = reader.getString("network_start");
        this.wantedCondition = reader.getLong("wanted_condition");
        this.autoCondition = reader.getLong("auto_condition");
        this.forceStart = reader.getInt("force_start") == 1;
        this.running = reader.getInt("running") == 1;
        this.description = reader.getString("description");
        this.iconResName = reader.getString("icon_res_name");

        return true;
    }

    /**
     * 由游标初始化
     *
     * @param cursor 游标
     * @return 是否成功
     */
    public boolean fromCursor(Cursor cursor) {
        /** 设置基础信息：id name md5 mimetype */
        this.id = cursor.getLong(cursor.getColumnIndex("id"));
        // Columns are found by name, so their order in the query does not matter. The cursor must
        // already be on a row. Like fromContentValues, this bypasses the setters, so nothing is
        // saved and no observer is notified.
        this.name = cursor.getString(cursor.getColumnIndex("name"));
        this.mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
        this.md5 = cursor.getString(cursor.getColumnIndex("md5"));

        /** 设置下载地址：url real_url redirect_count */
        this.url = cursor.getString(cursor.getColumnIndex("url"));
        this.realUrl = cursor.getString(cursor.getColumnIndex("real_url"));
        this.redirectCount = cursor.getInt(cursor.getColumnIndex("redirect_count"));

        /** 设置存放信息：dir file_path */
        this.dir = cursor.getString(cursor.getColumnIndex("dir"));
        this.filePath = cursor.getString(cursor.getColumnIndex("file_path"));

        /** 设置下载信息：length progress */
        this.length = cursor.getLong(cursor.getColumnIndex("length"));
        this.progress = cursor.getLong(cursor.getColumnIndex("progress"));

        /** 设置状态信息：control state step task file_from error error_msg throwable */
        this.control = Downloads.Control.valueOfId(cursor.getInt(cursor.getColumnIndex("control")));
        this.state = Downloads.State.valueOfId(cursor.getInt(cursor.getColumnIndex("state")));
        this.stepValue = Downloads.Step.valueOfId(cursor.getInt(cursor.getColumnIndex("step")));
        this.task = Downloads.Task.valueOfId(cursor.getInt(cursor.getColumnIndex("task")));
        this.fileFrom = Downloads.FileFrom.valueOfId(cursor.getInt(cursor.getColumnIndex("file_from")));
        this.error = Downloads.Error.valueOfId(cursor.getInt(cursor.getColumnIndex("error")));
        this.errorMsg = cursor.getString(cursor.getColumnIndex("error_msg"));
        // Parsed the same way as in fromContentValues: the class name comes before the first '|'
        // and the message after it.
        String throwableStr = cursor.getString(cursor.getColumnIndex("throwable"));
        if (!TextUtils.isEmpty(throwableStr)) {
            int sep = throwableStr.indexOf("|");
            String clazz = throwableStr.substring(0, sep);
            try {
                this.throwable = (Throwable) Class.forName(clazz).getConstructor(
                        String.class).newInstance(throwableStr.substring(sep + 1));
            } catch (Throwable throwable) {
                // A reconstruction failure is printed and ignored; throwable keeps whatever it
                // held before.
                throwable.printStackTrace();
            }
        }

        /** 设置各类次数：retry create pause exception stop fail success */
        this.retryCount = cursor.getInt(cursor.getColumnIndex("retry_count"));
        this.createCount = cursor.getInt(cursor.getColumnIndex("create_count"));
        this.pauseCount = cursor.getInt(cursor.getColumnIndex("pause_count"));
        this.exceptionCount = cursor.getInt(cursor.getColumnIndex("exception_count"));
        this.stopCount = cursor.getInt(cursor.getColumnIndex("stop_count"));
        this.failCount = cursor.getInt(cursor.getColumnIndex("fail_count"));
        this.successCount = cursor.getInt(cursor.getColumnIndex("success_count"));

        /** 设置状态通知：reported */
        this.reported = cursor.getInt(cursor.getColumnIndex("reported")) == 1;

        /** 设置是否显示进度：show_progress*/
        this.showProgress = cursor.getInt(cursor.getColumnIndex("show_progress")) == 1;
        /** 设置下载耗时：cost_time */
        this.costTime = cursor.getLong(cursor.getColumnIndex("cost_time"));
        /** 设置第一次进入下载的网络状态 */
        this.networkStart = cursor.getString(cursor.getColumnIndex("network_start"));
        /** 设置下载条件：wanted_condition auto_condition */
        this.wantedCondition = cursor.getLong(cursor.getColumnIndex("wanted_condition"));
        this.autoCondition = cursor.getLong(cursor.getColumnIndex("auto_condition"));
        this.forceStart = cursor.getInt(cursor.getColumnIndex("force_start")) == 1;
        // Read back with the same 1/0 encoding that setRunning and toContentValues write.
        this.running = cursor.getInt(cursor.getColumnIndex("running")) == 1;
        /** 设置下载描述信息：description icon_res_name */
        this.description = cursor.getString(cursor.getColumnIndex("description"));
        this.iconResName = cursor.getString(cursor.getColumnIndex("icon_res_name"));

        return true;
    }

    /**
     * 保存单个字段
     *
     * @param fieldName 字段
     * @param fieldValue 值
     * @return 是否成功
     */
    public boolean saveField(String fieldName, Object fieldValue) {
        // Stays false when recording is off, when the value type is unsupported, or when the DAO
        // update reports failure.
        boolean success = false;

        if (this.record) {
            if (null == this.infoDao) {
                // The DAO is created on first use, bound to this instance, and reused by later
                // saves and by markReported.
                this.infoDao = new DownloadInfoDao(this);
            }

            // Any recorded field change clears the reported mark, and the clear is written in the
            // same update as the field.
            this.reported = false;

            {
                ContentValues values = new ContentValues();

                if (null == fieldValue) {
                    // Null is stored as an empty string, not as a database null.
                    values.put(fieldName, "");
                } else if (fieldValue instanceof Integer) {
                    values.put(fieldName, (Integer) fieldValue);
                } else if (fieldValue instanceof Long) {
                    values.put(fieldName, (Long) fieldValue);
                } else if (fieldValue instanceof Boolean) {
                    values.put(fieldName, (Boolean) fieldValue);
                } else if (fieldValue instanceof String) {
                    values.put(fieldName, (String) fieldValue);
                } else {
                    // Types other than Integer, Long, Boolean and String return false with no
                    // write. By this point the in-memory reported flag has already been cleared.
                    return success;
                }

                values.put("reported", this.reported ? 1 : 0);
                // The result is whatever the DAO's update reports; one ContentValues carries the
                // field and the reported flag together.
                success = this.infoDao.update(values);
            }
        }

        return success;
    }

    /**
     * 标记为已通知
     * @return 是否成功
     */
    public boolean markReported() {
        if (null == this.infoDao) {
            // Shares the lazily created DAO with saveField.
            this.infoDao = new DownloadInfoDao(this);
        }

        // This write happens whether or not recording is enabled, because record is not checked
        // here.
        this.reported = true;

        {
            ContentValues values = new ContentValues();

            values.put("reported", this.reported ? 1 : 0);
            // Updates only the reported column and returns the DAO's result.
            return this.infoDao.update(values);
        }
    }

    /**
     * 检查是否具有某个下载条件
     * @param condition 请检查的下载条件
     * @return 是否具有
     */
    public boolean hasCondition(int condition) {
        // 强制下载则检查wantedCondition，普通下载则检查autoCondition
        long realCondition = this.forceStart ? this.wantedCondition : this.autoCondition;
        // Bitmask test, with the int argument widened to long. Example: an active mask of 5
        // (binary 101) with condition 4 gives 5 & 4 = 4, so true; with condition 2 it gives 0, so
        // false.
        return (realCondition & condition) != 0L;
    }

    /**
     * 通知所有字段监听器字段已改变
     *
     * @param fieldName 字段名
     * @param oldValue 原值
     * @param newValue 新值
     */
    public void notifyChanged(String fieldName, Object oldValue, Object newValue) {
        // Observers are called in list order on the calling thread. An exception from one skips
        // the rest and reaches the setter after its save has already run.
        for (DownloadFieldObserver observer : this.observers) {
            observer.onFieldChanged(this, fieldName, oldValue, newValue);
        }
    }


    @Override
    public String toString() {
        // Includes in-memory-only fields such as intentControl, startTime, delete and record,
        // which toContentValues leaves out.
        StringBuffer sb = new StringBuffer("DownloadInfo{");
        sb.append("id=").append(id);
        sb.append(", name='").append(name).append('\'');
        sb.append(", url='").append(url).append('\'');
        sb.append(", realUrl='").append(realUrl).append('\'');
        sb.append(", md5='").append(md5).append('\'');
        sb.append(", mimeType='").append(mimeType).append('\'');
        sb.append(", redirectCount=").append(redirectCount);
        sb.append(", length=").append(length);
        sb.append(", progress=").append(progress);
        sb.append(", dir='").append(dir).append('\'');
        sb.append(", filePath='").append(filePath).append('\'');
        sb.append(", control=").append(control);
        sb.append(", intentControl=").append(intentControl);
        sb.append(", state=").append(state);
        sb.append(", error=").append(error);
        sb.append(", errorMsg='").append(errorMsg).append('\'');
        sb.append(", throwable=").append(throwable);
        sb.append(", notificationPromptMsg='").append(notificationPromptMsg).append('\'');
        sb.append(", retryCount=").append(retryCount);
        sb.append(", createCount=").append(this.createCount);
        sb.append(", pauseCount=").append(this.pauseCount);
        sb.append(", exceptionCount=").append(this.exceptionCount);
        sb.append(", stopCount=").append(stopCount);
        sb.append(", failCount=").append(failCount);
        sb.append(", successCount=").append(successCount);
        sb.append(", step=").append(this.stepValue);
        sb.append(", mTask=").append(task);
        sb.append(", fileFrom=").append(this.fileFrom);
        sb.append(", showProgress=").append(showProgress);
        sb.append(", mReported=").append(reported);
        sb.append(", costTime=").append(costTime);
        sb.append(", networkStart='").append(networkStart).append('\'');
        sb.append(", wantedCondition=").append(wantedCondition);
        sb.append(", autoCondition=").append(autoCondition);
        sb.append(", forceStart=").append(forceStart);
        sb.append(", isRunning=").append(running);
        sb.append(", downloadListener=").append(downloadListener);
        sb.append(", startTime=").append(startTime);
        sb.append(", delete=").append(delete);
        sb.append(", record=").append(record);
        sb.append('}');
        return sb.toString();
    }

}
