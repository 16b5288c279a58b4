package com.solnorix.login.relogin;

/**
 * Only IDLE and RUNNING gate doReLogin. SUCCESS and FAILURE last only while a callback runs.
 */
public enum ReLoginState {
    /**
     * 空闲中
     */
    IDLE,
    /**
     * 成功
     */
    SUCCESS,
    /**
     * 失败
     */
    FAILURE,
    /**
     * 执行中
     */
    RUNNING;
}
