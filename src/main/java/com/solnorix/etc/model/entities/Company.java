package com.solnorix.etc.model.entities;

/**
 * Answer of /mobile/get-company-by-mail-name: 1 when the company may open invoices.
 */
public class Company implements java.io.Serializable {
    public int permissionStatus;
}
