package com.solnorix.etc.model.entities;

/**
 * A write-card application: the card, its balance and the payment it carries.
 */
public class ApplyWriteCard implements java.io.Serializable {
    public String cardNo;
    public String blance;
    private String orderNo;
    private String payType;
    private String payAccount;
    private String tradeBill;
    private String depositHistory;
    private long applyTime;

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPayAccount(String payAccount) {
        this.payAccount = payAccount;
    }

    public void setTradeBill(String tradeBill) {
        this.tradeBill = tradeBill;
    }

    public void setDepositHistory(String depositHistory) {
        this.depositHistory = depositHistory;
    }

    public void setApplyTime(long applyTime) {
        this.applyTime = applyTime;
    }
}
