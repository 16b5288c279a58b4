package com.solnorix.etc.model.entities;

/**
 * Answer of /enterprise/mobile/receipt: the receipt to pay through the wallet.
 */
public class CollectionOrder implements java.io.Serializable {
    public String receivables;
    public String walletPaymentId;
}
