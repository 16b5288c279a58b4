package com.solnorix.http.processor;

/**
 * Turns a failed response into the result; runs off the main thread.
 */
public interface FailureProcessor<T> {
    T process(int statusCode, String responseBody, Throwable error);
}
