package com.solnorix.apponlineconfig;

/**
 * Answer of an online config request: the server's text, or the failure's code and message.
 */
public interface OnlineConfigCallback<T> {
    void onSuccess(T result);

    void onFailure(String code, String message, Object extra);
}
