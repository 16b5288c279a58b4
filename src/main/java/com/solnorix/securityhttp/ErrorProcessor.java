/*
 * Maps a failed request to a WLQQTaskResult status from the thrown error and the HTTP status, and
 * keeps the raw body in the result.
 */
package com.solnorix.securityhttp;

import com.solnorix.http.processor.FailureProcessor;
import com.solnorix.securityhttp.bean.WLQQTaskResult;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Classifies a failed request: timeouts, unknown hosts, 5xx answers, other IO failures.
 */
public class ErrorProcessor implements FailureProcessor {
    /**
     * The class holds no state, so the single shared instance serves every caller.
     */
    private static final ErrorProcessor INSTANCE = new ErrorProcessor();

    public static ErrorProcessor getInstance() {
        return INSTANCE;
    }

    @Override
    public WLQQTaskResult process(int statusCode, String responseBody, Throwable error) {
        WLQQTaskResult.Status status;
        // Order matters: timeout and unknown-host errors are IOException subclasses, so they must
        // be tested before the general IOException branch.
        if (error instanceof SocketTimeoutException || error instanceof ConnectTimeoutException) {
            status = WLQQTaskResult.Status.TIMEOUT_ERROR;
        } else if (error instanceof UnknownHostException) {
            status = WLQQTaskResult.Status.DNS_ERROR;
        } else if (statusCode >= 500) {
            status = WLQQTaskResult.Status.INTERNAL_ERROR;
        } else if (error instanceof IOException) {
            status = WLQQTaskResult.Status.IO_ERROR;
        } else {
            status = WLQQTaskResult.Status.UNKNOWN_ERROR;
        }
        WLQQTaskResult result = new WLQQTaskResult(status);
        result.response = responseBody;
        return result;
    }
}
