/*
 * The card opening voucher as read-only data: every field is private with a getter and no setter
 * or constructor, so its values come only from deserialization.
 */
package com.solnorix.etc.model.entities;

/**
 * Answer of /mobile/query-open-record: the card's opening voucher.
 */
public class OpenCardRecord implements java.io.Serializable {
    private String orderNo;
    private String cardNo;
    private String motorCard;
    private String owen;
    private String creatCompany;
    private String creater;
    /**
     * time is a long, kept as the server sends it.
     */
    private long time;

    public String getOrderNo() {
        return orderNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getMotorCard() {
        return motorCard;
    }

    public String getOwen() {
        return owen;
    }

    public String getCreatCompany() {
        return creatCompany;
    }

    public String getCreater() {
        return creater;
    }

    public long getTime() {
        return time;
    }
}
