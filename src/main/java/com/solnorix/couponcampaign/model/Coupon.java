package com.solnorix.couponcampaign.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * A coupon the user holds. status: 1 usable, 2 used, 3 and 4 expired. Coupons sort by status, then
 * by the nearest end time, so usable ones that expire first lead the list.
 */
public class Coupon implements Comparable<Coupon> {
    @SerializedName("id")
    private String couponId;
    private String name;
    private BigDecimal price;
    private long endTime;
    private int status;
    private String desc;

    public String getCouponId() {
        return couponId;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public int compareTo(Coupon other) {
        if (status != other.status) {
            return status < other.status ? -1 : 1;
        }
        return Long.compare(endTime, other.endTime);
    }
}
