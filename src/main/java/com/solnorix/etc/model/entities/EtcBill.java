package com.solnorix.etc.model.entities;

/**
 * Answer of /mobile/query-ent-currmonth-bill: this month's company bill.
 */
public class EtcBill implements java.io.Serializable {
    public int rechargeCardCount;
    public int creditCardCount;
    public String depositeAmount;
    public String consumeAmount;
    public String billTotalAmount;
    public String refund;
}
