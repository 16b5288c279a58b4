package com.solnorix.etc.model.entities;

/**
 * A card with its invoice title, of /mobile/list-user-card-record.
 */
public class InvoiceCard implements java.io.Serializable {
    public long id;
    public String cardFaceNubmer;
    public String vanNumber;
    public String cardUserName;
    public String invoiceTitleName;
    public String invoiceTitleTax;
}
