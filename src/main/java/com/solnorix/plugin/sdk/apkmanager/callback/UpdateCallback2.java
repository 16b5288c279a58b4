package com.solnorix.plugin.sdk.apkmanager.callback;

/**
 * 检查更新的结果回调
 */
public interface UpdateCallback2<T> {

    void onSuccess(T result);

    /**
     * A callback overrides onError or onFail; each hands the failure on to the other.
     */
    default void onError(String code, String message, Throwable exception) {
        onFail(code, message, exception);
    }

    default void onFail(String code, String message, Throwable exception) {
        onError(code, message, exception);
    }

    default void onFailure(String code, String message, Throwable exception) {
        onError(code, message, exception);
    }
}
