package com.solnorix.commons.push.reporter;

/**
 * Reports a push message's arrival, cancellation and completion, each identified only by its
 * message id.
 */
public interface MessageReporter {
    /**
     * 推送消息到达
     *
     * @param messageId 消息 id
     */
    void reportRemoteReceivedPushMessage(long messageId);

    /**
     * 推送消息取消
     *
     * @param messageId 消息 id
     */
    void reportRemoteCancelPushMessage(long messageId);

    /**
     * 推送消息完成
     *
     * @param messageId 消息 id
     */
    void reportRemoteCompletedPushMessage(long messageId);
}
