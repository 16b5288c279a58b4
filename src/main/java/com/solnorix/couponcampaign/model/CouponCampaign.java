package com.solnorix.couponcampaign.model;

import com.google.gson.annotations.SerializedName;

/** A campaign that hands out coupons; receiptMaxCount is how many the user may still take. */
public class CouponCampaign {
    private int id;
    private String name;
    @SerializedName("price")
    private String priceForDisplay;
    @SerializedName("endTime")
    private long couponOutTime;
    private String desc;
    @SerializedName("scene")
    private int couponUseScene;
    private int receiptMaxCount;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPriceForDisplay() {
        return priceForDisplay;
    }

    public long getCouponOutTime() {
        return couponOutTime;
    }

    public String getDesc() {
        return desc;
    }

    public int getCouponUseScene() {
        return couponUseScene;
    }

    public int getReceiptMaxCount() {
        return receiptMaxCount;
    }

    public void setReceiptMaxCount(int receiptMaxCount) {
        this.receiptMaxCount = receiptMaxCount;
    }
}
