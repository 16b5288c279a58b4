package com.solnorix.securityhttp.bean;

/**
 * The server's business error: "errorCode" and "errorMsg" of an ERROR answer.
 */
public class ErrorInfo {
    public String code;
    public String message;

    public ErrorInfo(String code, String message) {
        this.code = code;
        this.message = message;
    }
}
