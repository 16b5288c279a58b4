/*
 * Declares the callback for a service-expired error code, with a default that only shows a toast.
 */
package com.solnorix.httptask.exception.handler;

import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskContext;
import com.solnorix.widget.toast.ToastManager;

/**
 * The account's service has expired.
 */
public interface ServiceExpiredHandler extends ExceptionCallback {

    /**
     * Shows the server's message.
     */
    class Default implements ServiceExpiredHandler {
        @Override
        public void handle(ErrorCode errorCode, TaskContext taskContext) {
            // Shows the server's text through the primary toast manager; the task is neither
            // retried nor queued.
            ToastManager.getPrimaryManager().show(errorCode.getMessage());
        }
    }
}
