/*
 * Bundles the activity, task and parameters of one run; the fields are set once in the constructor
 * and have no setters.
 */
package com.solnorix.httptask.task;

import android.app.Activity;

public class TaskContext {
    private Activity activity;
    private TaskParams params;
    private BaseWLQQTask task;

    public TaskContext(Activity activity, @SuppressWarnings("rawtypes") BaseWLQQTask task, TaskParams params) {
        this.activity = activity;
        this.params = params;
        this.task = task;
    }

    public Activity getActivity() {
        return activity;
    }

    public TaskParams getParams() {
        return params;
    }

    public BaseWLQQTask getTask() {
        return task;
    }
}
