package com.solnorix.etc.model.entities;

/**
 * An invoice to open: its title, card, plate and amount, with the records it covers.
 */
public class OpenInvoiceItem implements java.io.Serializable {
    public String title;
    public String etcCard;
    public String cardName;
    public String vanNumber;
    public String printVum;
    public float amount;
    public java.util.List<EtcInvoice> invoices;
}
