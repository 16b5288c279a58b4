package com.solnorix.widget.locationselector.callback;

/**
 * 结果回调
 *
 * @param <T> 结果类型
 */
public interface ResultCallback<T> {
    /**
     * Receives the result of type T when it is ready.
     */
    void onResult(T result);
}
