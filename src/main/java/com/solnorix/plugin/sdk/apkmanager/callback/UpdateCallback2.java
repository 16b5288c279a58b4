package com.solnorix.plugin.sdk.apkmanager.callback;

/**
 * 检查更新的结果回调
 */
public interface UpdateCallback2<T> {

    void onSuccess(T result);

    void onError(String code, String message, Throwable exception);

    default void onFailure(String code, String message, Throwable exception) {
        onError(code, message, exception);
    }
}
