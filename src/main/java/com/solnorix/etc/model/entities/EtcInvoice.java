package com.solnorix.etc.model.entities;

/**
 * A record an invoice can be opened for (a recharge or a pass), as the invoice lists give it.
 */
public class EtcInvoice implements java.io.Serializable {
    public long id;
    public String orderId;
    public String orderNo;
    public String uniqueNo;
    public long addTime;
    public String preTable;
    public String amount;
    public String depositAmount;
    public String consumeMoney;
    public String consumeMoneyStr;
    public String amountLimit;
    public String cardNo;
    public String cardName;
    public String vanNumber;
    public String etcCard;
    public String inStation;
    public String outStation;
    public long outTime;
    public long time;
    public String title;
    public String openTicketStatus;
    public java.util.List<EtcInvoice> invoices;
    public String printVan;
    public String printVum;
    public transient boolean select;
}
