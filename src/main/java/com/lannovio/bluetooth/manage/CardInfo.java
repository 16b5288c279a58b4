package com.lannovio.bluetooth.manage;

/**
 * Card issue data (file 0015) and balance as BleCardApi.readCardInfo reads them.
 */
public class CardInfo {
	public String issuer;	// bytes 0-7: issuer
	public String cardType;	// byte 8: card type
	public String cardVersion;	// byte 9
	public String cardNumber;	// bytes 10-19: network id and card number
	public String startDate;
	public String expireDate;
	public String plateNumber;		// bytes 28-39: plate number
	public String userType;		// user type
	public String plateColor;		// plate colour
	public String vehicleType;		// vehicle type
	public int balance;
	public String balanceText;
	public boolean loaded;
}
