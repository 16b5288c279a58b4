package com.solnorix.etc.model.entities;

/**
 * A page of the cargo search.
 */
public class MS2CargoInfo implements java.io.Serializable {
    public long maxId;
    public long minId;
    public java.util.List<MS2Message> messages;
}
