/*
 * Carries one card's data up to the server. Callers fill it through the setters, and cardNo is the
 * only field with a getter, so the object is built to be sent rather than read back. Fields left
 * unset keep their Java defaults: 0 for the numeric ones, null for the strings.
 */
package com.solnorix.etc.model.entities;

/**
 * A card's data, reported to /mobile/report-etc-card.
 */
public class CardDataReport implements java.io.Serializable {
    private String cardNo;
    private String cardInnerNo;
    private String cardNetNo;
    private String cardSource;
    /**
     * Held as a byte, so setCardType takes a byte: an int code must be cast first, and a code
     * above 127 wraps, e.g. (byte) 200 stores -56.
     */
    private byte cardType;
    private String cardUserName;
    private String cardVersion;
    private String company;
    private String credentialNo;
    private int credentialType;
    /**
     * disableTime and enableTime are stored exactly as given, and nothing here checks that one
     * comes before the other.
     */
    private long disableTime;
    private long enableTime;
    private int hasObu;
    private String capacity;
    private String motorCapacityType;
    private String motorMode;
    private String motorNumber;
    private int motorType;
    private String plateColor;
    /**
     * Also a byte, with the same cast and wrap as cardType: codes 0 to 127 pass through unchanged.
     */
    private byte userType;

    /**
     * The only getter, so cardNo is the one value that code holding this object can read back.
     */
    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardNetNo(String cardNetNo) {
        this.cardNetNo = cardNetNo;
    }

    public void setCardInnerNo(String cardInnerNo) {
        this.cardInnerNo = cardInnerNo;
    }

    public void setCardSource(String cardSource) {
        this.cardSource = cardSource;
    }

    public void setCardType(byte cardType) {
        this.cardType = cardType;
    }

    public void setCardUserName(String cardUserName) {
        this.cardUserName = cardUserName;
    }

    public void setCardVersion(String cardVersion) {
        this.cardVersion = cardVersion;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCredentialNo(String credentialNo) {
        this.credentialNo = credentialNo;
    }

    public void setCredentialType(int credentialType) {
        this.credentialType = credentialType;
    }

    public void setDisableTime(long disableTime) {
        this.disableTime = disableTime;
    }

    public void setEnableTime(long enableTime) {
        this.enableTime = enableTime;
    }

    public void setHasObu(int hasObu) {
        this.hasObu = hasObu;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public void setMotorCapacityType(String motorCapacityType) {
        this.motorCapacityType = motorCapacityType;
    }

    public void setMotorMode(String motorMode) {
        this.motorMode = motorMode;
    }

    public void setMotorNumber(String motorNumber) {
        this.motorNumber = motorNumber;
    }

    public void setMotorType(int motorType) {
        this.motorType = motorType;
    }

    public void setPlateColor(String plateColor) {
        this.plateColor = plateColor;
    }

    public void setUserType(byte userType) {
        this.userType = userType;
    }
}
