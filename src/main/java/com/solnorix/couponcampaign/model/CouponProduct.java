package com.solnorix.couponcampaign.model;

/** A product of the order and its price, handed with the coupons to the cashier ("productPriceJson"). */
public class CouponProduct {
    private String productId;
    private String price;
}
