/*
 * A postage order for invoices, holding the delivery address and contact, the express company and
 * number, and the invoices it covers.
 */
package com.solnorix.etc.model.entities;

/**
 * An invoice postage order of /mobile/query-postage-order.
 */
public class InvoiceOrder implements java.io.Serializable {
    public long id;
    public String orderId;
    public float amount;
    public int status;
    public String title;
    public String address;
    public String phone;
    public String username;
    public String expressCompany;
    public String expressNumber;
    public long depositTime;
    /**
     * Each entry is one invoice of this order.
     */
    public java.util.List<InvoiceInfo> invoiceInfos;
    public String relationMoney;
    public String sourceId;
}
