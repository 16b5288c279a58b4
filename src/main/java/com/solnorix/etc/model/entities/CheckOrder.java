package com.solnorix.etc.model.entities;

/**
 * Answer of /mobile/check-same-order: the open order of a card and its state.
 */
public class CheckOrder implements java.io.Serializable {
    private String orderNo;
    private String payIdentifyCode;
    private String rated;
    private int status;
    public String sourceId;

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayIdentifyCode() {
        return payIdentifyCode;
    }

    public String getRated() {
        return rated;
    }

    public int getStatus() {
        return status;
    }

    /** Order states, in the order of the numbers the server gives. */
    public enum Status {
        UN_PAY, PAYED, APPLY_WRITE_CARD, CHARGE_SUCCESS
    }
}
