package com.solnorix.etc.model.entities;

/**
 * A coupon of /mobile/get-user-coupon/v2, handed on to the wallet plug-in as JSON.
 */
public class EtcCoupon implements java.io.Serializable {
    public String id;
    public String name;
    public String amount;
    public String limitAmount;
    public long expireTime;
}
