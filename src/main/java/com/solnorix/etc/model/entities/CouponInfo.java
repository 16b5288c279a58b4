package com.solnorix.etc.model.entities;

/**
 * The order a coupon is asked for: product id and fee.
 */
public class CouponInfo implements java.io.Serializable {
    public int pid;
    public String fee;
}
