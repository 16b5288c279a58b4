/*
 * One highway pass of a card, with its entry and exit stations and times. The amount is a double,
 * not text.
 */
package com.solnorix.etc.model.entities;

/**
 * One highway pass of a card.
 */
public class ConsumeRecord implements java.io.Serializable {
    public long id;
    public String cardNo;
    public String vanNumber;
    public double amount;
    public String inStation;
    public long inTime;
    public String outStation;
    public long outTime;
    public long modifyTime;
    public String transactionType;
}
