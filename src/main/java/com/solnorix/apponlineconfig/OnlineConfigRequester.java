package com.solnorix.apponlineconfig;

import java.util.Map;

/**
 * Sends an online config request to the given api path and hands the answer to the callback.
 */
public interface OnlineConfigRequester<T> {
    void request(String api, Map<String, Object> params, OnlineConfigCallback<T> callback);
}
