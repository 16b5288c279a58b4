/*
 * The payment order of a recharge. The trade number, source and rate can only be read, so they
 * come from the server. The order number, amount and seller can also be set by the caller.
 */
package com.solnorix.etc.model.entities;

/**
 * A payment order of a recharge.
 */
public class TradeOrder implements java.io.Serializable {
    private String orderNo;
    private String tradeNo;
    private String amount;
    private String seller;
    private String sourceId;
    private String rated;
    /**
     * Write-only here: it is set through setCreateTime, but this class has no getter to read it
     * back.
     */
    private long createTime;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSeller() {
        return seller;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getRated() {
        return rated;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
