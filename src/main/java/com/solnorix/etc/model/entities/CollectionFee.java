/*
 * Holds the fee the server works out for a receipt, as text.
 */
package com.solnorix.etc.model.entities;

/**
 * Answer of /enterprise/mobile/receipt/calculate-poundage.
 */
public class CollectionFee implements java.io.Serializable {
    public String poundage;
}
