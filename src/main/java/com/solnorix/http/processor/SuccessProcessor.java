package com.solnorix.http.processor;

/**
 * Turns the body of a successful response into the result; runs off the main thread.
 */
public interface SuccessProcessor<T> {
    T process(int statusCode, String responseBody);
}
