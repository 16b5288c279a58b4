package com.solnorix.etc.subscription.push;

/**
 * The "d" part of a system message push: the send record it belongs to, and whether the message
 * was withdrawn.
 */
public class SysMessagePushBean {
    private long recordId;
    private boolean cancel;

    public long getRecordId() {
        return recordId;
    }

    public boolean isCancel() {
        return cancel;
    }
}
