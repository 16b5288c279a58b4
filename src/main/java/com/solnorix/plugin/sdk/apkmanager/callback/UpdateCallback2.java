package com.solnorix.plugin.sdk.apkmanager.callback;

/**
 * 检查更新的结果回调
 */
public interface UpdateCallback2<T> {

    void onSuccess(T result);

    /**
     * A callback overrides onError or onFail; each hands the failure on to the other
     * (onError only when onFail is overridden).
     */
    default void onError(String code, String message, Throwable exception) {
        try {
            if (getClass().getMethod("onFail", String.class, String.class, Throwable.class)
                    .getDeclaringClass() != UpdateCallback2.class) {
                onFail(code, message, exception);
            }
        } catch (NoSuchMethodException ignored) {
        }
    }

    default void onFail(String code, String message, Throwable exception) {
        onError(code, message, exception);
    }

    default void onFailure(String code, String message, Throwable exception) {
        onError(code, message, exception);
    }
}
