/*
 * Receives a model request's parsed result or its error code, which may be null.
 */
package com.solnorix.etc.model;

import com.solnorix.httptask.exception.ErrorCode;

public interface ModelCallback<T> {

    void onSuccess(T result);

    void onFailure(ErrorCode error);

}
