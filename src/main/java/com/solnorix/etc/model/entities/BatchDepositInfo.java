package com.solnorix.etc.model.entities;

/**
 * Answer of /mobile/pay-first-check-deposit-batch: the trade to pay.
 */
public class BatchDepositInfo implements java.io.Serializable {
    public String tradeNo;
    public String seller;
    public String sourceId;
}
