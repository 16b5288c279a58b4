/*
 * Declares the lifecycle callbacks a task can drive: before execution, success with typed content,
 * progress, cancellation, and two error forms. NO_OP and TaskCallbackAdapter give empty bodies so
 * users override only the events they need.
 */
package com.solnorix.httptask.task;

import android.app.Activity;

import com.solnorix.httptask.exception.ErrorCode;

public interface TaskCallback<T> {
    void onPreExecute(BaseWLQQTask<T> task);

    void onSucceed(T result);

    void onProgressUpdate(BaseWLQQTask<T> task, Object progress);

    void onCancelled(BaseWLQQTask<T> task);

    /**
     * Two overloads separate failures known only by Status from those that carry an ErrorCode.
     */
    void onError(TaskResult.Status status);

    void onError(ErrorCode errorCode);

    /**
     * An interface field, so it is implicitly public static final; it is raw-typed so it fits any
     * content type.
     */
    static TaskCallback NO_OP = new TaskCallback() {

        @Override
        public void onPreExecute(BaseWLQQTask task) {
        }

        @Override
        public void onSucceed(Object result) {
        }

        @Override
        public void onProgressUpdate(BaseWLQQTask task, Object progress) {
        }

        @Override
        public void onCancelled(BaseWLQQTask task) {
        }

        @Override
        public void onError(TaskResult.Status status) {
        }

        @Override
        public void onError(ErrorCode errorCode) {
        }
    };

    /**
     * Keeps the Activity it was built with in a protected field for subclasses to use in their
     * overrides.
     */
    public static class TaskCallbackAdapter<T> implements TaskCallback<T> {
        protected Activity activity;

        public TaskCallbackAdapter(Activity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onPreExecute(BaseWLQQTask<T> task) {
        }

        @Override
        public void onSucceed(T result) {
        }

        @Override
        public void onProgressUpdate(BaseWLQQTask<T> task, Object progress) {
        }

        @Override
        public void onCancelled(BaseWLQQTask<T> task) {
        }

        @Override
        public void onError(TaskResult.Status status) {
        }

        @Override
        public void onError(ErrorCode errorCode) {
        }
    }
}
