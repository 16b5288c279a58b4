package com.solnorix.etc.model.entities;

/**
 * Answer of /mobile/query-first-order-info for a Guangxi card; the flags are "true"/"false" text.
 */
public class FirstOrderInfo {
    public String isHcbCard;
    public String gxChangeSuccess;
    public String haveFirst;
    public FirstOrder firstOrder;

    public static class FirstOrder {
        public String firstDepositAmount;
    }
}
