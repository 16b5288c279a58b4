/*
 * Receives a request's result, or its error code, message and cause.
 */
package com.solnorix.clientupdate2.update;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onError(String subCode, String msg, Throwable e);
}
