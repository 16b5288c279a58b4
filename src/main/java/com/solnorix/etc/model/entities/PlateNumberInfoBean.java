package com.solnorix.etc.model.entities;

/**
 * The cards of one plate number.
 */
public class PlateNumberInfoBean implements java.io.Serializable {
    public java.util.List<ChargeCardInfo> mCardList;
}
