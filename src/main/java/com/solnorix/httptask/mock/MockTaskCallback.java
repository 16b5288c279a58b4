package com.solnorix.httptask.mock;

import com.solnorix.httptask.task.TaskResult;

/**
 * Receives a mocked run of a task.
 */
public interface MockTaskCallback<T> {
    void onStart();

    void onResult(int statusCode, TaskResult<T> result);
}
