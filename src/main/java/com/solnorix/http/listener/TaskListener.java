/*
 * Listens to one request's lifecycle, typed by the request's result. Each onTask default forwards
 * one-to-one to one of the five abstract callbacks, so an implementation writes those five and
 * callers may use either set.
 */
package com.solnorix.http.listener;

import com.solnorix.http.BaseHttpRequest;

/**
 * Lifecycle of one request: start, progress, then one of success, result (failure) or cancel.
 */
public interface TaskListener<T> {
    void onStart(BaseHttpRequest<T> request);

    void onProgress(BaseHttpRequest<T> request, Object... data);

    void onResult(BaseHttpRequest<T> request, int statusCode, T result, Throwable throwable);

    void onSuccess(BaseHttpRequest<T> request, int statusCode, T result);

    void onCancel(BaseHttpRequest<T> request);

    default void onTaskStart(BaseHttpRequest<T> request) {
        onStart(request);
    }

    default void onTaskProgress(BaseHttpRequest<T> request, Object... data) {
        onProgress(request, data);
    }

    /**
     * Failure has no method of its own; it lands in onResult with the status code, any result and
     * the throwable.
     */
    default void onTaskFailure(BaseHttpRequest<T> request, int statusCode, T result, Throwable throwable) {
        onResult(request, statusCode, result, throwable);
    }

    default void onTaskSuccess(BaseHttpRequest<T> request, int statusCode, T result) {
        onSuccess(request, statusCode, result);
    }

    default void onTaskCancelled(BaseHttpRequest<T> request) {
        onCancel(request);
    }
}
