/*
 * Holds the details of a card-opening voucher and turns them into the title, separator, footer and
 * ordered label/value rows that a PrintData consumer prints. Callers set the public fields or use
 * the setters, then call getItems, which builds a new map on every call. A row is added only for a
 * non-empty field, or for a positive time, so unset values never appear on the receipt. The
 * Context resolves the localized title and labels, so it must be valid whenever these getters run.
 */
package com.solnorix.etc.print;

import android.content.Context;
import android.text.TextUtils;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.constanct.DateFormats;

import java.util.LinkedHashMap;

public class ReceiptInfo implements PrintData {

    public String voucherNumber;    //凭证号

    public String handleCompany;    //办理公司

    public String transactor;       //发行渠道(交易人)

    public String vehiclePlateNumber;    //车牌号码

    public String cardNumber;           //卡号

    /**
     * Milliseconds passed straight to DateFormats.secondFormat; the default 0, or any negative
     * value, leaves the time row out.
     */
    public long handleTime;      //办理时间

    public String cardOwner;        //持卡人

    /**
     * Used only to look up string resources for the title and the row labels.
     */
    private final Context context;

    public ReceiptInfo(Context context) {
        this.context = context;
    }

    public String getVoucherNumber() {
        return voucherNumber;
    }

    public void setVoucherNumber(String voucherNumber) {
        this.voucherNumber = voucherNumber;
    }

    public String getHandleCompany() {
        return handleCompany;
    }

    public void setHandleCompany(String handleCompany) {
        this.handleCompany = handleCompany;
    }

    public String getTransactor() {
        return transactor;
    }

    public void setTransactor(String transactor) {
        this.transactor = transactor;
    }

    public String getVehiclePlateNumber() {
        return vehiclePlateNumber;
    }

    public void setVehiclePlateNumber(String plateNumber) {
        this.vehiclePlateNumber = plateNumber;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String number) {
        this.cardNumber = number;
    }

    public void setHandleTime(long handleTime) {
        this.handleTime = handleTime;
    }

    public void setCardOwner(String owner) {
        this.cardOwner = owner;
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.open_card_voucher);
    }

    @Override
    public String getSeparator() {
        return " ";
    }

    @Override
    public String getFooter() {
        // Returns null rather than an empty string, so whatever prints the receipt gets no footer
        // text.
        return null;
    }

    @Override
    public LinkedHashMap<String, String> getItems() {
        // LinkedHashMap keeps insertion order, so rows come out as owner, card number, plate,
        // voucher, transactor, company, time. Labels are the keys, so two rows whose labels
        // resolve to the same text would merge into one.
        LinkedHashMap<String, String> items = new LinkedHashMap<>();
        // TextUtils.isEmpty is true for both null and "", so a field that was never set and one
        // set to an empty string are both skipped.
        if (!TextUtils.isEmpty(cardOwner)) {
            items.put(context.getString(R.string.card_owner_with_blank), cardOwner); //持卡人
        }
        if (!TextUtils.isEmpty(getCardNumber())) {
            items.put(context.getString(R.string.card_number_with_colon), getCardNumber()); //卡号
        }
        if (!TextUtils.isEmpty(getVehiclePlateNumber())) {
            items.put(context.getString(R.string.vehicle_plate_number_with_colon), getVehiclePlateNumber());
        }
        if (!TextUtils.isEmpty(getVoucherNumber())) {
            items.put(context.getString(R.string.voucher_number_with_colon), getVoucherNumber()); //凭证号
        }
        if (!TextUtils.isEmpty(getTransactor())) {
            items.put(context.getString(R.string.transactor_with_colon), getTransactor());
        }
        if (!TextUtils.isEmpty(getHandleCompany())) {
            items.put(context.getString(R.string.handle_company_with_colon), getHandleCompany());
        }
        // For example, handleTime 0 skips this row, while any positive millisecond value is
        // formatted by secondFormat and added last.
        if (handleTime > 0) {
            items.put(context.getString(R.string.handle_time_with_colon),
                    DateFormats.secondFormat.format(handleTime));
        }
        return items;
    }
}
