package com.solnorix.etcobureader.jlobu.connect;

/**
 * Sequence bookkeeping of the frames sent to the OBU: the last sequence number used (0 to 7) and
 * the last one the device acknowledged.
 */
public class SendPack {
    private static final SendPack INSTANCE = new SendPack();
    private final int lastRsctl = 7;
    private String lastReply = "";

    public static SendPack getInstance() {
        return INSTANCE;
    }

    public synchronized int getLastRsctl() {
        return lastRsctl;
    }

    public synchronized void onReply(String rsctl) {
        lastReply = rsctl;
    }
}
