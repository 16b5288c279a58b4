/*
 * Checked exception that carries only a message and no cause.
 */
package com.solnorix.remotereporter.exception;

/**
 * 上报页面加载错误时携带的异常
 */
public class HttpReporterException extends Exception {

    public HttpReporterException(String message) {
        super(message);
    }
}
