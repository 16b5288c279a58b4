package com.solnorix.etc.model.entities;

/**
 * Answer of /mobile/is-sign-ent-invoice: the invoice protocol state and its text.
 */
public class CompanySignInfo implements java.io.Serializable {
    public String status;
    public String title;
    public String protocolTip;
    public String protocolUrl;
}
