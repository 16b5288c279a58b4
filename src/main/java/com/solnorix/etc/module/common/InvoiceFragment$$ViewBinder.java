/*
 * Wires the views of an InvoiceFragment layout into that fragment's fields and clears them again.
 * bind looks up each of nine ids in the source through the Finder, casts the view and assigns it
 * to the matching field. unbind sets the same nine fields back to null, so it pairs with a prior
 * bind on the same target.
 */
package com.solnorix.etc.module.common;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class InvoiceFragment$$ViewBinder<T extends InvoiceFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup is required: if the source lacks one of these ids, the Finder fails and the
     * quoted text names the field in that error. castView then converts the view to the field's
     * declared type, so a layout element of the wrong kind also fails here instead of at first
     * use.
     */
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_balance, "field 'mTvBalance'");
        target.mTvBalance = finder.castView(view, R.id.tv_balance, "field 'mTvBalance'");
        view = finder.findRequiredView(source, R.id.tv_card_owner, "field 'mTvCardOwner'");
        target.mTvCardOwner = finder.castView(view, R.id.tv_card_owner, "field 'mTvCardOwner'");
        view = finder.findRequiredView(source, R.id.tv_vehicle_plate_number, "field 'mTvVehiclePlateNumber'");
        target.mTvVehiclePlateNumber = finder.castView(view, R.id.tv_vehicle_plate_number, "field 'mTvVehiclePlateNumber'");
        view = finder.findRequiredView(source, R.id.tv_card_number, "field 'mTvCardNumber'");
        target.mTvCardNumber = finder.castView(view, R.id.tv_card_number, "field 'mTvCardNumber'");
        view = finder.findRequiredView(source, R.id.lv_charge_record, "field 'mLvChargeRecord'");
        target.mLvChargeRecord = finder.castView(view, R.id.lv_charge_record, "field 'mLvChargeRecord'");
        view = finder.findRequiredView(source, R.id.tv_checkout, "field 'mBtnCheckout'");
        target.mBtnCheckout = finder.castView(view, R.id.tv_checkout, "field 'mBtnCheckout'");
        view = finder.findRequiredView(source, R.id.tv_invoice_amount, "field 'mTvInvoiceAmount'");
        target.mTvInvoiceAmount = finder.castView(view, R.id.tv_invoice_amount, "field 'mTvInvoiceAmount'");
        view = finder.findRequiredView(source, R.id.btn_done_open, "field 'mBtnDoneOpen'");
        target.mBtnDoneOpen = finder.castView(view, R.id.btn_done_open, "field 'mBtnDoneOpen'");
        view = finder.findRequiredView(source, R.id.lv_no_data, "field 'mLlNoData'");
        target.mLlNoData = finder.castView(view, R.id.lv_no_data, "field 'mLlNoData'");
    }

    /**
     * Drops the references to all nine bound views; the fragment must not touch these fields again
     * until bind runs anew.
     */
    @Override public void unbind(T target) {
        target.mTvBalance = null;
        target.mTvCardOwner = null;
        target.mTvVehiclePlateNumber = null;
        target.mTvCardNumber = null;
        target.mLvChargeRecord = null;
        target.mBtnCheckout = null;
        target.mTvInvoiceAmount = null;
        target.mBtnDoneOpen = null;
        target.mLlNoData = null;
    }
}
