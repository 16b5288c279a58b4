/*
 * An invoice title's code, name and tax number, with an in-memory choice flag.
 */
package com.solnorix.etc.model.entities;

/**
 * An invoice title.
 */
public class InvoiceTitleInfo implements java.io.Serializable {
    public String invoiceCode;
    public String titleName;
    public String titleTax;
    public transient boolean isChoose;
}
