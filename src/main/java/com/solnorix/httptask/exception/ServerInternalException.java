package com.solnorix.httptask.exception;

/**
 * The server answered with a 5xx status.
 */
public class ServerInternalException extends Exception {
    public ServerInternalException(String message) {
        super(message);
    }
}
