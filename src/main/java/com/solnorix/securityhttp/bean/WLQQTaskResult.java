package com.solnorix.securityhttp.bean;

/**
 * One answer as the secure layer read it: its status, parsed content, the business error and the
 * decrypted answer text.
 */
public class WLQQTaskResult<T> {
    public enum Status {
        OK, ERROR, IO_ERROR, JSON_ERROR, INTERNAL_ERROR, UNKNOWN_ERROR, DNS_ERROR, TIMEOUT_ERROR
    }

    public Status status;
    public T content;
    public ErrorInfo error;
    public ErrorInfo errorInfo;
    public String response;

    public WLQQTaskResult(Status status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "WLQQTaskResult{status=" + status + ", content=" + content + ", response=" + response + '}';
    }
}
