package com.lannovio.bluetooth.manage;

/**
 * Card issue data (file 0015) and balance as BleCardApi.readCardInfo reads them.
 */
public class CardInfo {
	public String cardNumber;	// bytes 0-7: issuer
	public String serviceType;	// byte 8: card type
	public String cardVersion;	// byte 9
	public String issuerCode;	// bytes 10-19: network id and card number
	public String startDate;
	public String expireDate;
	public String serialNo;		// bytes 28-39: plate number
	public String category;		// user type
	public String subType;		// plate colour
	public String flagB;		// vehicle type
	public int balance;
	public String balanceText;
	public boolean loaded;
}
