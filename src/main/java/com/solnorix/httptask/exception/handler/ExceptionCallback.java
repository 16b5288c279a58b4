package com.solnorix.httptask.exception.handler;

import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskContext;

/**
 * Handles one business error code of a task.
 */
public interface ExceptionCallback {
    void handle(ErrorCode errorCode, TaskContext taskContext);
}
