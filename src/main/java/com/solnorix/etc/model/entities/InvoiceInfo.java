package com.solnorix.etc.model.entities;

/**
 * One invoice of an invoice order.
 */
public class InvoiceInfo implements java.io.Serializable {
    public String title;
    public String etcCard;
    public String vanNumber;
    public String printVan;
    public float depositAmount;
}
