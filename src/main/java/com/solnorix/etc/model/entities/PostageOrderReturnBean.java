package com.solnorix.etc.model.entities;

/**
 * Answer of /mobile/save-postage-order: the trade to pay.
 */
public class PostageOrderReturnBean implements java.io.Serializable {
    public String tradeNo;
    public String amount;
    public String seller;
    public String sourceId;
}
