/*
 * Runs Runnables in the background on AsyncTask's shared thread pool. The two builders wrap a
 * runnable in an AsyncTask; the dialog variant shows the dialog before the work and dismisses it
 * afterwards. Both hand the task to executeTask, which chooses the executor by API level. If the
 * pool rejects a task, the rejection is logged and the task is still returned, unstarted.
 */
package com.solnorix.asynctask;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Build;

import com.solnorix.utils.LogUtil;

import java.util.concurrent.RejectedExecutionException;

/**
 * Asynctask utility methods for executing code blocks and runnables in a background thread.
 */
@SuppressWarnings("unused")
public final class AsyncTaskUtils {

    /**
     * The returned task may never run if the pool rejected it; only a log line records that.
     */
    public static AsyncTask<Void, Void, Void> executeRunnableAsync(final Runnable runnable) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                runnable.run();
                return null;
            }
        };

        try {
            executeTask(task);
        } catch (RejectedExecutionException e) {
            LogUtil.logErrorDetail("AsyncTaskUtils", "executeRunnableAsync error", e);
        }

        return task;
    }

    /**
     *
     * @param runnable - runnable to execute asynchronously.
     * @param dialog - dialog that will be shown and dismissed when task is complete.
     * @return the started async task.
     */
    public static AsyncTask<Void, Void, Void> executeRunnableAsyncWithDialog(
            final Runnable runnable, final Dialog dialog) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                runnable.run();
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // onPreExecute runs inside the executeOnExecutor call, before the work reaches the
                // pool, so the dialog is already showing when a rejection can happen.
                dialog.show();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Any exception from checking or dismissing the dialog is printed and kept from
                // escaping onPostExecute.
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        try {
            executeTask(task);
        } catch (RejectedExecutionException e) {
            LogUtil.logErrorDetail("AsyncTaskUtils", "executeRunnableAsync error", e);
            // The pool rejected the task after onPreExecute had already shown the dialog, and
            // onPostExecute will never run, so it is dismissed here.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        return task;
    }

    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeTask(
            final AsyncTask<Params, Progress, Result> task, final Params... params) {
        // A null task is refused; params may be empty because it is varargs.
        if (task == null) {
            throw new IllegalArgumentException("task can not be null");
        }

        // From HONEYCOMB on, plain execute runs tasks one at a time, so THREAD_POOL_EXECUTOR is
        // named to run them in parallel; older versions already ran execute on a pool.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            task.execute(params);
        }

        return task;
    }

}
