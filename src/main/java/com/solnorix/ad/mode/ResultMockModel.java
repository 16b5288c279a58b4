package com.solnorix.ad.mode;

/** A host service reply: {"status", "msg", "data"}. */
public class ResultMockModel {
    private int status;
    private String msg;
    private String data;

    public String getData() {
        return data;
    }
}
