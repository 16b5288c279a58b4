package com.solnorix.httptask.exception.handler;

/**
 * A shared handler registered for an error code.
 */
public interface ErrorHandler extends ExceptionCallback {
}
