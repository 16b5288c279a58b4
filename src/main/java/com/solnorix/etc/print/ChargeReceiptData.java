/*
 * Holds the values of one card charge receipt and turns them into the title and label-value rows
 * that ReceiptPrinterManager prints. A caller fills the public fields or the setters, then
 * getItems builds the rows in a fixed order and skips empty optional ones. The separator is a
 * single space and the footer is null, so no barcode is drawn for this receipt.
 */
package com.solnorix.etc.print;

import android.content.Context;
import android.text.TextUtils;

import com.zalvonix.enterprise.R;
import com.solnorix.utils.date.DateFormatter;

import java.util.LinkedHashMap;

public class ChargeReceiptData implements PrintData {

    /**
     * Needed to resolve the title and every row label from string resources.
     */
    private final Context context;
    public String orderNumber;
    public String vehiclePlateNumber;
    public String cardNumber;
    /**
     * Epoch millis; a value of 0 or less leaves the handle time row off the receipt.
     */
    public long handleTime;
    public String chargeAmount;
    public String balance;
    public String cardOwner;

    public ChargeReceiptData(Context context) {
        this.context = context;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getVehiclePlateNumber() {
        return vehiclePlateNumber;
    }

    public void setVehiclePlateNumber(String vehiclePlateNumber) {
        this.vehiclePlateNumber = vehiclePlateNumber;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setHandleTime(long handleTime) {
        this.handleTime = handleTime;
    }

    public String getChargeAmount() {
        return chargeAmount;
    }

    public void setChargeAmount(String chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCardOwner() {
        return cardOwner;
    }

    public void setCardOwner(String cardOwner) {
        this.cardOwner = cardOwner;
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.charge_voucher);
    }

    @Override
    public String getSeparator() {
        // A single space counts as non-empty, so renderAndPrint still draws it, adds its spacing
        // and draws the line below it.
        return " ";
    }

    @Override
    public String getFooter() {
        return null;
    }

    /**
     * The LinkedHashMap keeps insertion order, which is the printed order: owner, charge amount,
     * balance, card number, plate, order number, handle time.
     */
    @Override
    public LinkedHashMap<String, String> getItems() {
        LinkedHashMap<String, String> itemMap = new LinkedHashMap<>();

        if (!TextUtils.isEmpty(cardOwner)) {
            itemMap.put(context.getString(R.string.card_owner_with_blank), getCardOwner());
        }
        // Charge amount and balance are always printed; String.valueOf turns a null field into the
        // text "null".
        itemMap.put(context.getString(R.string.charge_amount_with_colon), String.valueOf(getChargeAmount()));
        itemMap.put(context.getString(R.string.balance_with_colon), String.valueOf(getBalance()));
        if (!TextUtils.isEmpty(getCardNumber())) {
            itemMap.put(context.getString(R.string.card_number_with_colon), getCardNumber());
        }
        if (!TextUtils.isEmpty(getVehiclePlateNumber())) {
            itemMap.put(context.getString(R.string.vehicle_plate_number_with_colon), getVehiclePlateNumber());
        }
        if (!TextUtils.isEmpty(getOrderNumber())) {
            itemMap.put(context.getString(R.string.order_number_with_colon), getOrderNumber());
        }
        if (handleTime > 0) {
            itemMap.put(context.getString(R.string.handle_time_with_colon), DateFormatter.format(handleTime,
                    "yyyy-MM-dd HH:mm:ss"));
        }
        return itemMap;
    }
}
