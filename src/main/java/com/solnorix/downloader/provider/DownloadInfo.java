/*
 * Holds the state of one download and writes itself to the database as it changes. Most setters
 * store the value and then call record(), which saves the whole row through BaseModel only when
 * the record flag is on and uri is not empty. So an instance stays in memory until both
 * setRecord(true) and a uri have been given. setProgress limits those saves by time, and delete()
 * turns recording off before removing the row. The enum-typed getters and setters convert to and
 * from the stored int ids.
 */
package com.solnorix.downloader.provider;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.raizlabs.android.dbflow.structure.BaseModel;
import com.solnorix.downloader.Downloads;

@Keep
public class DownloadInfo extends BaseModel {
    /**
     * Primary key of the table the adapter creates, so two downloads with the same uri share one
     * row.
     */
    private String uri;          //必须唯一
    private String tag;
    private String extra;
    private String realUri;      //重定向的uri
    private String md5;
    /**
     * Not among the columns the adapter writes, and its setter skips record(), so this value lives
     * only in memory.
     */
    private String calculatedMd5;
    private long size;
    private String filePath;     //文件最终存储路径
    /**
     * Not a stored column, and its setter does not call record().
     */
    private int redirectCount;
    private long progress;
    /**
     * Enum fields start at each enum's NO id; a row loaded with a NULL id column gets the literal
     * 0 instead.
     */
    private int stepId = Downloads.Step.NO.id;
    private int taskId = Downloads.Task.NO.id;
    private int stateId = Downloads.State.NO.id;
    private int errorId = Downloads.Error.NO.id;
    private int fileFromId = Downloads.FileFrom.NO.id;
    private String errorMsg;
    private long createTime;
    private long completeTime;
    private long costTime;
    /**
     * Off by default, so a new instance filled by setters or loaded from a cursor triggers no
     * saves until setRecord(true).
     */
    private boolean record;
    private boolean delete;
    /**
     * Starts true, has no column and changes only through setNewTask.
     */
    private boolean newTask = true;
    private Throwable throwable;
    /**
     * Wall-clock time of the last progress save; because it starts at 0, the first setProgress
     * call always saves.
     */
    private long mLastRecordProgressTime;

    /**
     * Turning recording on does not save by itself; the next setter that calls record() does.
     */
    public void setRecord(boolean record) {
        this.record = record;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
        record();
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
        record();
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
        record();
    }

    public String getRealUri() {
        return realUri;
    }

    public void setRealUri(String realUri) {
        this.realUri = realUri;
        record();
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
        record();
    }

    public String getCalculatedMd5() {
        return calculatedMd5;
    }

    public void setCalculatedMd5(String calculatedMd5) {
        this.calculatedMd5 = calculatedMd5;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
        record();
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
        record();
    }

    public int getRedirectCount() {
        return redirectCount;
    }

    public void setRedirectCount(int redirectCount) {
        this.redirectCount = redirectCount;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;

        //进度记录过于频繁，影响性能，此处记录规则：1、刚开始，2、三秒钟更新一次，3、完成
        if (this.progress == size || Math.abs(mLastRecordProgressTime - System.currentTimeMillis()) >= 1000 * 3) {
            mLastRecordProgressTime = System.currentTimeMillis();
            record();
        }
    }

    public int getStepId() {
        return stepId;
    }

    public void setStepId(int stepId) {
        this.stepId = stepId;
        record();
    }

    /**
     * Derived from stepId on each call, so setStepId and setStep always agree on one stored value.
     */
    public Downloads.Step getStep() {
        return Downloads.Step.valueOfId(getStepId());
    }

    public void setStep(Downloads.Step step) {
        setStepId(step.id);
    }

    public int getErrorId() {
        return errorId;
    }

    public void setErrorId(int errorId) {
        this.errorId = errorId;
        record();
    }

    public Downloads.Error getError() {
        return Downloads.Error.valueOfId(getErrorId());
    }

    public void setError(Downloads.Error error) {
        setErrorId(error.id);
    }

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
        record();
    }

    public Downloads.State getState() {
        return Downloads.State.valueOfId(getStateId());
    }

    public void setState(Downloads.State state) {
        setStateId(state.id);
    }

    public int getFileFromId() {
        return fileFromId;
    }

    public void setFileFromId(int fileFromId) {
        this.fileFromId = fileFromId;
        record();
    }

    public Downloads.FileFrom getFileFrom() {
        return Downloads.FileFrom.valueOfId(getFileFromId());
    }

    public void setFileFrom(Downloads.FileFrom fileFrom) {
        setFileFromId(fileFrom.id);
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
        record();
    }

    public Downloads.Task getTask() {
        return Downloads.Task.valueOfId(getTaskId());
    }

    public void setTask(Downloads.Task task) {
        setTaskId(task.id);
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        record();
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
        record();
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
        record();
    }

    public long getCostTime() {
        return costTime;
    }

    /**
     * Does not call record(), so a new cost time reaches the database only with the next save made
     * by another setter.
     */
    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    /**
     * Calls record(), but throwable has no column, so that save writes only the other fields.
     */
    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
        record();
    }

    public boolean isNewTask() {
        return newTask;
    }

    public void setNewTask(boolean newTask) {
        this.newTask = newTask;
    }

    /**
     * A null or empty uri blocks the save because uri is the row key.
     */
    private void record() {
        if (record && !TextUtils.isEmpty(uri)) {
            save();
        }
    }

    @Override
    public String toString() {
        // Lists every field except calculatedMd5, newTask and delete.
        final StringBuffer sb = new StringBuffer("DownloadInfo{");
        sb.append("uri='").append(uri).append('\'');
        sb.append(", tag='").append(tag).append('\'');
        sb.append(", extra='").append(extra).append('\'');
        sb.append(", realUri='").append(realUri).append('\'');
        sb.append(", md5='").append(md5).append('\'');
        sb.append(", size=").append(size);
        sb.append(", filePath='").append(filePath).append('\'');
        sb.append(", redirectCount=").append(redirectCount);
        sb.append(", progress=").append(progress);
        sb.append(", stepId=").append(stepId);
        sb.append(", taskId=").append(taskId);
        sb.append(", stateId=").append(stateId);
        sb.append(", errorId=").append(errorId);
        sb.append(", fileFromId=").append(fileFromId);
        sb.append(", errorMsg='").append(errorMsg).append('\'');
        sb.append(", createTime=").append(createTime);
        sb.append(", completeTime=").append(completeTime);
        sb.append(", costTime=").append(costTime);
        sb.append(", throwable=").append(throwable);
        sb.append(", record=").append(record);
        sb.append(", mLastRecordProgressTime=").append(mLastRecordProgressTime);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void delete() {
        // record is cleared before the row is removed, so a setter called afterwards cannot save
        // the row back.
        record = false;
        delete = true;
        super.delete();
    }

    /**
     * Lets holders of this instance see it was deleted, since its fields stay set.
     */
    public boolean isDelete() {
        return delete;
    }
}
