package com.solnorix.etc.model.entities;

/**
 * Answer of the pass-consume queries: the total and, per card, the records.
 */
public class ConsumeEntity implements java.io.Serializable {
    public String money;
    public long modifyTime;
    public java.util.List<ConsumeRecord> list;
}
