/*
 * One page of invoice cards, with the server's totalNum count beside the rows.
 */
package com.solnorix.etc.model.entities;

/**
 * A page of /mobile/list-user-card-record.
 */
public class InvoiceCardResult implements java.io.Serializable {
    public int totalNum;
    public java.util.List<InvoiceCard> datas;
}
