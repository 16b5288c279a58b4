/*
 * Looks up the list, the select-all toggle and the confirm button by resource id, casts each into
 * the matching fragment field, and nulls all three on unbind.
 */
package com.solnorix.etc.module.common;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class OpenInvoiceSureListFragment$$ViewBinder<T extends OpenInvoiceSureListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails for an id missing from the layout, so every one of these three
    // widgets must be in the inflated view.
    view = finder.findRequiredView(source, R.id.lv_charge_record, "field 'mLvChargeRecord'");
    target.mLvChargeRecord = finder.castView(view, R.id.lv_charge_record, "field 'mLvChargeRecord'");
    view = finder.findRequiredView(source, R.id.btn_checkout, "field 'mBtnCheckout'");
    target.mBtnCheckout = finder.castView(view, R.id.btn_checkout, "field 'mBtnCheckout'");
    view = finder.findRequiredView(source, R.id.btn_submit_driver_sure, "field 'mBtnDoneOpen'");
    target.mBtnDoneOpen = finder.castView(view, R.id.btn_submit_driver_sure, "field 'mBtnDoneOpen'");
  }

  @Override public void unbind(T target) {
    target.mLvChargeRecord = null;
    target.mBtnCheckout = null;
    target.mBtnDoneOpen = null;
  }
}
