/*
 * Delivers integer-coded events to registered callbacks through a lazily created singleton and a
 * Handler. The notify methods queue messages with what 1 (code in arg1), 2 for cancel and 3 for
 * reset, and the handler passes each one to every callback that is still reachable. Callbacks are
 * held weakly, so registering one does not keep it alive.
 */
package com.solnorix.etc.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 负责进行消息传递的单例类
 */
public final class MessageDispatcher {
    // 用于维护单例的句柄
    private static MessageDispatcher instance = null;
    // 事件监听器的集合
    public ArrayList<WeakReference<MessageCallback>> listeners = null;
    // 消息分发句柄
    private Handler handler = null;

    private MessageDispatcher() {
        listeners = new ArrayList<WeakReference<MessageCallback>>();
        initHandler();
    }

    /**
     * 获取单例实例.
     *
     * @return 单例的引用
     */
    public synchronized static MessageDispatcher getInstance() {
        if (instance == null) {
            instance = new MessageDispatcher();
        }
        return instance;
    }

    /**
     * 初始化消息分发句柄
     */
    private void initHandler() {
        // The no-argument Handler binds to the looper of the thread that first calls getInstance,
        // so that thread must have a looper, and dispatch later happens on it.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (listeners == null || listeners.isEmpty()) {
                    return;
                }
                // Iterating a copy lets callbacks add or remove listeners during dispatch without
                // disturbing the loop; cleared references stay in the list and are skipped.
                ArrayList<WeakReference<MessageCallback>> snapshot =
                        new ArrayList<WeakReference<MessageCallback>>(listeners);
                for (int i = 0; i < snapshot.size(); i++) {
                    WeakReference<MessageCallback> ref = snapshot.get(i);
                    if (ref != null) {
                        MessageCallback callback = ref.get();
                        if (callback != null) {
                            callback.handleMessage(msg);
                        }
                    }
                }
            }
        };
    }

    /**
     * 添加回调结口到事件监听器集合
     *
     * @param listener 监听器
     */
    public void addListener(MessageCallback listener) {
        if (listeners == null || listener == null) {
            return;
        }
        // There is no duplicate check, so a callback added twice receives each message twice.
        listeners.add(new WeakReference<MessageCallback>(listener));
    }

    /**
     * 将监听器从监听器集合中移除
     *
     * @param listener 监听器
     */
    public void removeListener(MessageCallback listener) {
        if (listeners == null || listener == null) {
            return;
        }
        // WeakReference 不重写 equals，需按引用的对象查找
        for (int i = listeners.size() - 1; i >= 0; i--) {
            WeakReference<MessageCallback> ref = listeners.get(i);
            if (ref != null && ref.get() == listener) {
                listeners.remove(i);
            }
        }
    }

    /**
     * 发送带有代码的消息.
     *
     * @param code 消息参数
     */
    public void notifyCode(int code) {
        if (handler == null) {
            return;
        }
        handler.sendMessage(handler.obtainMessage(1, code, 0, null));
    }

    /**
     * 发送取消消息.
     */
    public void notifyCancel() {
        if (handler == null) {
            return;
        }
        handler.sendMessage(handler.obtainMessage(2, 0, 0, null));
    }

    /**
     * 发送重置消息.
     */
    public void notifyReset() {
        if (handler == null) {
            return;
        }
        handler.sendMessage(handler.obtainMessage(3, 0, 0, null));
    }
}
