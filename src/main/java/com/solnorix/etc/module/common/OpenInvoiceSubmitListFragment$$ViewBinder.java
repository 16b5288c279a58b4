/*
 * Looks up the four widgets of the invoice submit screen by resource id, casts each one and stores
 * it in the matching package-visible field of the fragment. It clears those fields again on
 * unbind.
 */
package com.solnorix.etc.module.common;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class OpenInvoiceSubmitListFragment$$ViewBinder<T extends OpenInvoiceSubmitListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not in the inflated layout. The quoted field name only
    // labels that failure, so every one of these ids must exist in the fragment's layout.
    view = finder.findRequiredView(source, R.id.lv_charge_record, "field 'mLvChargeRecord'");
    target.mLvChargeRecord = finder.castView(view, R.id.lv_charge_record, "field 'mLvChargeRecord'");
    view = finder.findRequiredView(source, R.id.btn_checkout, "field 'mBtnCheckout'");
    target.mBtnCheckout = finder.castView(view, R.id.btn_checkout, "field 'mBtnCheckout'");
    view = finder.findRequiredView(source, R.id.tv_invoice_amount, "field 'mTvInvoiceAmount'");
    target.mTvInvoiceAmount = finder.castView(view, R.id.tv_invoice_amount, "field 'mTvInvoiceAmount'");
    view = finder.findRequiredView(source, R.id.btn_submit_invoice_open, "field 'mBtnSubmitInvoiceOpen'");
    target.mBtnSubmitInvoiceOpen = finder.castView(view, R.id.btn_submit_invoice_open, "field 'mBtnSubmitInvoiceOpen'");
  }

  /**
   * Nulling the fields drops the fragment's references to the bound views. Any use of them after
   * unbind would hit null.
   */
  @Override public void unbind(T target) {
    target.mLvChargeRecord = null;
    target.mBtnCheckout = null;
    target.mTvInvoiceAmount = null;
    target.mBtnSubmitInvoiceOpen = null;
  }
}
