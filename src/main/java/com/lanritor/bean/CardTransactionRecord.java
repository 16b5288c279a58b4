/*
 * Parses one transaction record from hex text into string fields, turning the two amount fields
 * into decimal.
 */
package com.lanritor.bean;

/**
 * 一条卡片交易记录（0018 文件，23 字节）
 */
public class CardTransactionRecord {
	private String onlineSn;
	private String overdrawLimit;
	private String transAmount;
	private String transType;
	private String terminalNo;
	private String transDate;
	private String transTime;

	/**
	 * @param record the record in hex followed by its status word 9000
	 * @return false when the text is no complete record
	 */
	public boolean parseFromString(String record) {
		// The record is 46 hex digits, and the 4 of "9000" make the 50 needed. When this returns
		// false, every field keeps its earlier value.
		if (record == null || record.length() < 50 || !record.startsWith("9000", 46)) {
			return false;
		}
		onlineSn = record.substring(0, 4);
		overdrawLimit = String.valueOf(Long.parseLong(record.substring(4, 10), 16));
		// Four bytes read as hex: "00000064" gives "100". Non-hex digits throw
		// NumberFormatException.
		transAmount = String.valueOf(Long.parseLong(record.substring(10, 18), 16));
		transType = record.substring(18, 20);
		terminalNo = record.substring(20, 32);
		transDate = record.substring(32, 40);
		transTime = record.substring(40, 46);
		return true;
	}

	public String getOnlineSn() {
		return onlineSn;
	}

	public String getOverdrawLimit() {
		return overdrawLimit;
	}

	public String getTransAmount() {
		return transAmount;
	}

	public String getTransType() {
		return transType;
	}

	public String getTerminalNo() {
		return terminalNo;
	}

	public String getTransDate() {
		return transDate;
	}

	public String getTransTime() {
		return transTime;
	}
}
