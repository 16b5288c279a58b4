/*
 * Serializable credit-record holder whose fields are all strings; memberId, the repayment fields
 * and residueCredit start as empty strings, while totalCredit, totalCreditStr and residueCreditStr
 * start as null.
 */
package com.solnorix.etc.model.entities;

import java.io.Serializable;

/**
 * 白条记录实例
 */
public class WhiteDetail implements Serializable {
    public String memberId = "";
    public String totalCredit;
    public String repaymentMonth = "";
    public String repaymentSeven = "";
    public String repaymentTotal = "";
    public String residueCredit = "";
    public String totalCreditStr;
    public String residueCreditStr;
}
