/*
 * Receives re-login progress: a start call with the TaskContext, then success or failure with
 * untyped arguments.
 */
package com.solnorix.login.relogin;

import com.solnorix.httptask.task.TaskContext;

public interface ReLoginListener {

    void onReLoginStart(TaskContext task);

    void onReLoginSuccess(Object... params);

    void onReLoginFailure(Object... params);
}
