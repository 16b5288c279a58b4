/*
 * Connects the invoice screen's layout views to the activity's fields, then releases them. bind
 * fills nine fields from the inflated layout; unbind sets the same nine fields back to null, so
 * the activity must not use them after unbind.
 */
package com.solnorix.etc.module.charge;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

/**
 * ChargeRecordInvoiceActivity的绑定类
 */

public class ChargeRecordInvoiceActivity$$ViewBinder<T extends ChargeRecordInvoiceActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * Each statement looks up a required view by id in source and casts it to the field's declared
     * type. The quoted text names the field in the error ButterKnife raises when the id is absent.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        target.mTvBalance = finder.castView((View) finder.findRequiredView(source, R.id.tv_balance, "field 'mTvBalance'"), R.id.tv_balance, "field 'mTvBalance'");
        target.mTvCardOwner = finder.castView((View) finder.findRequiredView(source, R.id.tv_card_owner, "field 'mTvCardOwner'"), R.id.tv_card_owner, "field 'mTvCardOwner'");
        target.mTvVehiclePlateNumber = finder.castView((View) finder.findRequiredView(source, R.id.tv_vehicle_plate_number, "field 'mTvVehiclePlateNumber'"), R.id.tv_vehicle_plate_number, "field 'mTvVehiclePlateNumber'");
        target.mTvCardNumber = finder.castView((View) finder.findRequiredView(source, R.id.tv_card_number, "field 'mTvCardNumber'"), R.id.tv_card_number, "field 'mTvCardNumber'");
        target.mLvChargeRecord = finder.castView((View) finder.findRequiredView(source, R.id.lv_charge_record, "field 'mLvChargeRecord'"), R.id.lv_charge_record, "field 'mLvChargeRecord'");
        // The id tv_checkout fills mBtnCheckout, which the activity declares as a Button, so that
        // layout view must be a Button for the cast to hold.
        target.mBtnCheckout = finder.castView((View) finder.findRequiredView(source, R.id.tv_checkout, "field 'mBtnCheckout'"), R.id.tv_checkout, "field 'mBtnCheckout'");
        target.mTvInvoiceAmount = finder.castView((View) finder.findRequiredView(source, R.id.tv_invoice_amount, "field 'mTvInvoiceAmount'"), R.id.tv_invoice_amount, "field 'mTvInvoiceAmount'");
        target.mBtnDoneOpen = finder.castView((View) finder.findRequiredView(source, R.id.btn_done_open, "field 'mBtnDoneOpen'"), R.id.btn_done_open, "field 'mBtnDoneOpen'");
        // The id lv_no_data fills mLlNodata, so that view must be a LinearLayout.
        target.mLlNodata = finder.castView((View) finder.findRequiredView(source, R.id.lv_no_data, "field 'mLlNodata'"), R.id.lv_no_data, "field 'mLlNodata'");
    }

    /**
     * Clears exactly the fields that bind set, which drops the activity's references to the views.
     */
    @Override
    public void unbind(T target) {
        target.mTvBalance = null;
        target.mTvCardOwner = null;
        target.mTvVehiclePlateNumber = null;
        target.mTvCardNumber = null;
        target.mLvChargeRecord = null;
        target.mBtnCheckout = null;
        target.mTvInvoiceAmount = null;
        target.mBtnDoneOpen = null;
        target.mLlNodata = null;
    }
}
