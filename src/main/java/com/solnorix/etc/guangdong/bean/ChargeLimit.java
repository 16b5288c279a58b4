package com.solnorix.etc.guangdong.bean;

/**
 * Whether a Guangdong card may be charged (code "00" yes, "51" after authorisation, ...) and the
 * bill it is charged under.
 */
public class ChargeLimit {
    public String code;
    public String billno;
}
