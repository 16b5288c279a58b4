/*
 * Pairs a queued request's TaskContext with an ErrorCode for re-login. toString appends the
 * context and, when present, the error message to the default object string, or null when there is
 * no context.
 */
package com.solnorix.login.relogin;

import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskContext;

/**
 * 重登录异常任务包装类
 */
public class ReLoginTask {

    public TaskContext task;
    public ErrorCode errorCode;

    public ReLoginTask(TaskContext task, ErrorCode errorCode) {
        this.task = task;
        this.errorCode = errorCode;
    }

    public ReLoginTask(){

    }

    @Override
    public String toString() {
        return super.toString() + "-" +
                ((task == null) ? null : task.toString() + (errorCode == null ? "" : errorCode.getMessage()));
    }
}
