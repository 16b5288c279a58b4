/*
 * A card row in the card and group lists. Most fields are public and read directly; accessors
 * exist only for the card number, plate and user name.
 */
package com.solnorix.etc.model.entities;

/**
 * A company ETC card with its vehicle, as the card and group lists give it.
 */
public class ChargeCardInfo implements java.io.Serializable {
    public long id;
    public String cardNo;
    public String vanNumber;
    public String color;
    public String cardUserName;
    public String cardName;
    public String groupName;
    public String recordId;
    public int whiteBarStatus;
    public int haveGps;
    public String money;
    public int amount;
    public long modifyTime;
    public String phone;
    /**
     * Kept only in memory: being transient it is skipped by serialization, so a deserialized copy
     * always comes back unselected (false).
     */
    public transient boolean select;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getVanNumber() {
        return vanNumber;
    }

    public void setVanNumber(String vanNumber) {
        this.vanNumber = vanNumber;
    }

    public String getCardUserName() {
        return cardUserName;
    }

    public void setCardUserName(String cardUserName) {
        this.cardUserName = cardUserName;
    }
}
