/*
 * A recharge order as the record lists give it. Its fields are mostly private and read through
 * getters, with setters only for the order number, amount and time. The status is a plain int, and
 * OrderState pairs each position with its display text.
 */
package com.solnorix.etc.model.entities;

/**
 * A recharge order of a card.
 */
public class ChargeRecord implements java.io.Serializable {
    private long id;
    private String orderNo;
    public String cardNo;
    public String vanNumber;
    private String amount;
    private long time;
    private int status;
    private String deviceNo;
    private String payIdentifyCode;
    private String rated;
    public String sourceId;

    public long getId() {
        return id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public String getPayIdentifyCode() {
        return payIdentifyCode;
    }

    public String getRated() {
        return rated;
    }

    /** Order states, in the order of the numbers the server gives. */
    public enum OrderState {
        /**
         * Position carries the meaning: each constant's ordinal stands for a server number
         * (NewOrder has ordinal 0, Charged ordinal 3), so inserting or reordering constants
         * changes which number each one stands for.
         */
        NewOrder("待支付"), Payed("已支付"), WriteCard("待圈存"), Charged("充值成功"), ChargeFailure("充值失败"),
        ApplyRefund("退款中"), RefundSuccess("退款成功"), RefundFail("退款失败"), Cancel("已取消");

        /**
         * The Chinese label shown for the state, fixed per constant.
         */
        private final String displayText;

        OrderState(String displayText) {
            this.displayText = displayText;
        }

        public String getDisplayText() {
            return displayText;
        }
    }
}
