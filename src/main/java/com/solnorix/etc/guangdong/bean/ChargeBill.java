package com.solnorix.etc.guangdong.bean;

/**
 * A charge bill opened for an order: code "00" when opened, and its number.
 */
public class ChargeBill {
    public String code;
    public String billno;
}
