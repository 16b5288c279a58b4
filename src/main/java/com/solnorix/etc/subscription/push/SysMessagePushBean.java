package com.solnorix.etc.subscription.push;

/**
 * The "d" part of a system message push: the send record it belongs to.
 */
public class SysMessagePushBean {
    private long recordId;

    public long getRecordId() {
        return recordId;
    }
}
