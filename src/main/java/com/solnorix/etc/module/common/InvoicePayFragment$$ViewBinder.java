/*
 * Binds the five view fields of InvoicePayFragment from a view hierarchy and nulls them on unbind.
 * bind does a required lookup per id and casts the view to the field's type, so a layout lacking
 * any of these ids fails the whole bind. unbind resets exactly those five fields.
 */
package com.solnorix.etc.module.common;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class InvoicePayFragment$$ViewBinder<T extends com.solnorix.etc.module.common.InvoicePayFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The description string names the field in the error raised when the lookup or cast fails.
    target.mLvChargeRecord = finder.castView((View) finder.findRequiredView(source, R.id.lv_charge_record, "field 'mLvChargeRecord'"), R.id.lv_charge_record, "field 'mLvChargeRecord'");
    target.mBtnCheckout = finder.castView((View) finder.findRequiredView(source, R.id.tv_checkout, "field 'mBtnCheckout'"), R.id.tv_checkout, "field 'mBtnCheckout'");
    target.mTvInvoiceAmount = finder.castView((View) finder.findRequiredView(source, R.id.tv_invoice_amount, "field 'mTvInvoiceAmount'"), R.id.tv_invoice_amount, "field 'mTvInvoiceAmount'");
    target.mBtnDoneOpen = finder.castView((View) finder.findRequiredView(source, R.id.btn_done_open, "field 'mBtnDoneOpen'"), R.id.btn_done_open, "field 'mBtnDoneOpen'");
    target.mLlNoData = finder.castView((View) finder.findRequiredView(source, R.id.lv_no_data, "field 'mLlNoData'"), R.id.lv_no_data, "field 'mLlNoData'");
  }

  @Override public void unbind(T target) {
    target.mLvChargeRecord = null;
    target.mBtnCheckout = null;
    target.mTvInvoiceAmount = null;
    target.mBtnDoneOpen = null;
    target.mLlNoData = null;
  }
}
