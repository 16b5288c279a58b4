package com.solnorix.commons.push.reporter;

/**
 * 上报 push 消息事件。
 */
public interface TrackReporter {

    /**
     * 接收到消息上报。
     *
     * @param messageId 消息 id
     * @param label     上报的事件
     */
    void onMessageReceived(long messageId, String label, long timeDelta);

    /**
     * 消息展示上报。
     *
     * @param messageId 消息 id
     * @param label     上报的事件
     */
    void onMessageShowed(long messageId, String label);

    /**
     * 消息点击上报。
     *
     * @param messageId 消息 id。
     * @param label     上报的事件
     */
    void onMessageClicked(long messageId, String label);

}
