/*
 * Asynchronous request that takes a parameter map and answers through a RequestCallback.
 */
package com.solnorix.clientupdate2.update;

import java.util.Map;

public interface DataRequester<T> {
    void request(Map<String, Object> params, RequestCallback<T> callback);
}
