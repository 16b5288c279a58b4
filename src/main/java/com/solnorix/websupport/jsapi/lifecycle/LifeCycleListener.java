/*
 * Two-method contract for reporting that a page became visible or invisible.
 */
package com.solnorix.websupport.jsapi.lifecycle;

/**
 * 监听框架-生命周期接口
 */
public interface LifeCycleListener {
    void onVisible();
    void onInvisible();
}
