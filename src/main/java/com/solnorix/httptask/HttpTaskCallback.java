package com.solnorix.httptask;

import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskResult;

/**
 * Result of a task for callers that want only the outcome: the content, or the business error
 * code or the failure status.
 */
public interface HttpTaskCallback<T> {
    /**
     * A callback overrides onSucceed or onSuccess; each hands the result on to the other.
     */
    default void onSucceed(T result) {
        onSuccess(result);
    }

    default void onSuccess(T result) {
        onSucceed(result);
    }

    void onError(ErrorCode errorCode, TaskResult.Status status, Throwable throwable);
}
