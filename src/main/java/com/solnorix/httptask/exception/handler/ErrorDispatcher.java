package com.solnorix.httptask.exception.handler;

import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskContext;

/**
 * Handles an error code that reached the app outside a task's own answer (for example from a web
 * page), the way the task's handlers would: an expired session queues the task for re-login.
 */
public final class ErrorDispatcher {
    private static final ErrorDispatcher INSTANCE = new ErrorDispatcher();

    private ErrorDispatcher() {
    }

    public static ErrorDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(ErrorCode errorCode, TaskContext taskContext) {
        new ExceptionHandler(taskContext.getTask(), taskContext.getActivity()).handle(errorCode, taskContext);
    }
}
