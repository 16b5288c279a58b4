/*
 * One page of invoice titles, with pn kept as the server returns it.
 */
package com.solnorix.etc.model.entities;

/**
 * A page of /mobile/get-title-list.
 */
public class InvoiceTitleResult implements java.io.Serializable {
    public int pn;
    public java.util.List<InvoiceTitleInfo> datas;
}
