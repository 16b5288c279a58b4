package com.solnorix.etc.model.entities;

/**
 * Answer of /mobile/query-all-deposit-money: the total, the card count and the records.
 */
public class EtcChargeRecordInfo implements java.io.Serializable {
    public String money;
    public int count;
    public java.util.List<ChargeRecord> list;
}
