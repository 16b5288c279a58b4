/*
 * Reads card data from the reader through BleCardApi.readCardInfo into a CardInfo. When that call
 * returns 0, copies the data into the caller's CardInformation, adding a network id and a validity
 * flag.
 */
package com.lannovio.bluetooth.manage;

import etc.obu.data.CardInformation;

public class CardInfoFiller {

    /**
     * Any exception stops filling at that point: fields already set keep their new values and
     * later ones are untouched. A card number shorter than 4 characters throws at the network id.
     */
    private static void fillCardInfo(CardInfo src, CardInformation dst) {
        try {
            dst.setCardNo(src.cardNumber);
            dst.setNetworkId(src.cardNumber.substring(0, 4));

            dst.setBalance(src.balance);
            dst.setCardType(src.cardType);
            dst.setCardVersion(src.cardVersion);
            dst.setIssuer(src.issuer);

            // Dates are compared as yyyyMMdd integers, which sort in calendar order; both bounds
            // count as valid.
            int today = etc.obu.util.ConvertUtil.toInt(etc.obu.util.DateUtil.formatNow("yyyyMMdd"));

            // 0 while today lies within the card's validity period, 1 otherwise
            if (today >= etc.obu.util.ConvertUtil.toInt(src.startDate) && today <= etc.obu.util.ConvertUtil.toInt(src.expireDate)) {
                dst.setValidFlag(0);
            } else {
                dst.setValidFlag(1);
            }

            dst.setStartDate(src.startDate);
            dst.setEndDate(src.expireDate);
            dst.setPlateNumber(src.plateNumber);
            dst.setUserType(src.userType);
            dst.setPlateColor(src.plateColor);
            dst.setVehicleType(src.vehicleType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 for a null argument and otherwise readCardInfo's result; cardInfo is filled only
     * when that result is 0.
     */
    public static int loadCardInfo(CardInformation cardInfo) {
        int ret = -1;

        if (cardInfo == null)
            return ret;

        CardInfo info = new CardInfo();
        ret = BleCardApi.readCardInfo(info);

        if (ret == 0) {
            fillCardInfo(info, cardInfo);
        }
        return ret;
    }
}
