/*
 * Slices the 46-digit hex record at fixed offsets. Every field stays hex except amount, and input
 * shorter than 46 digits throws.
 */
package com.dalviza.blecardsdk.libaries.card_service.bean;

/**
 * 0018 文件的一条交易记录（23 字节，hex）
 */
public class RecordItem {
    private final String tradeNo;
    private final String overdraftLimit;
    private final String amount;
    private final String tradeType;
    private final String terminalNo;
    private final String tradeDate;
    private final String tradeTime;

    public RecordItem(String record) {
        tradeNo = record.substring(0, 4);
        overdraftLimit = record.substring(4, 10);
        // Bytes 5–8 are read as an unsigned big-endian number; e.g. 000003E8 becomes "1000".
        amount = String.valueOf(Long.parseLong(record.substring(10, 18), 16));
        tradeType = record.substring(18, 20);
        // The terminal number is six bytes, 12 hex digits.
        terminalNo = record.substring(20, 32);
        tradeDate = record.substring(32, 40);
        // The date takes four bytes and the time three, ending exactly at digit 46.
        tradeTime = record.substring(40, 46);
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getOverdraftLimit() {
        return overdraftLimit;
    }

    /** 交易金额（分），十进制 */
    public String getAmount() {
        return amount;
    }

    public String getTradeType() {
        return tradeType;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public String getTradeDate() {
        return tradeDate;
    }

    public String getTradeTime() {
        return tradeTime;
    }
}
