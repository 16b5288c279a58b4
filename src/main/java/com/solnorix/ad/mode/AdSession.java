package com.solnorix.ad.mode;

/** The signed-in session as the host's UserService hands it (sid and st). */
public class AdSession {
    private long sid;
    private String st;

    public long getSid() {
        return sid;
    }

    public String getSt() {
        return st;
    }
}
