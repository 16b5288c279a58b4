/*
 * Wires the voucher activity's views and its print click. bind looks up each required view under
 * the given source by resource id, casts it to the target field's type and stores it on the
 * target, then attaches a click handler to the print button. unbind clears the same eight fields
 * so the activity no longer holds the views. bind must run before the activity touches any of
 * these fields.
 */
package com.solnorix.etc.module.open;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class OpenCardVoucherActivity$$ViewBinder<T extends com.solnorix.etc.module.open.OpenCardVoucherActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup fails with the quoted field description if the id is absent, so the layout must
   * contain all eight ids.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_voucher_number, "field 'mTvVoucherNumber'");
    target.mTvVoucherNumber = finder.castView(view, R.id.tv_voucher_number, "field 'mTvVoucherNumber'");
    view = finder.findRequiredView(source, R.id.tv_transactor, "field 'mTvTransactor'");
    target.mTvTransactor = finder.castView(view, R.id.tv_transactor, "field 'mTvTransactor'");
    view = finder.findRequiredView(source, R.id.tv_handle_company, "field 'mTvHandleCompany'");
    target.mTvHandleCompany = finder.castView(view, R.id.tv_handle_company, "field 'mTvHandleCompany'");
    view = finder.findRequiredView(source, R.id.tv_handle_time, "field 'mTvHandleTime'");
    target.mTvHandleTime = finder.castView(view, R.id.tv_handle_time, "field 'mTvHandleTime'");
    view = finder.findRequiredView(source, R.id.tv_card_number, "field 'mTvCardNumber'");
    target.mTvCardNumber = finder.castView(view, R.id.tv_card_number, "field 'mTvCardNumber'");
    view = finder.findRequiredView(source, R.id.tv_card_owner, "field 'mTvCardOwner'");
    target.mTvCardOwner = finder.castView(view, R.id.tv_card_owner, "field 'mTvCardOwner'");
    view = finder.findRequiredView(source, R.id.tv_vehicle_plate_number, "field 'mTvVehiclePlateNumber'");
    target.mTvVehiclePlateNumber = finder.castView(view, R.id.tv_vehicle_plate_number, "field 'mTvVehiclePlateNumber'");
    // The lookup and the cast use different descriptions because this one view backs both a field
    // and a click method.
    view = finder.findRequiredView(source, R.id.btn_print, "field 'mBtnPrint' and method 'clickPrintButton'");
    target.mBtnPrint = finder.castView(view, R.id.btn_print, "field 'mBtnPrint'");
    // ButterKnife's debouncing listener collapses rapid repeated taps into a single doClick, so a
    // quick double tap does not start two print calls.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.clickPrintButton();
        }
      });
  }

  /**
   * Nulls every field assigned in bind; the click listener stays attached to the button itself.
   */
  @Override public void unbind(T target) {
    target.mTvVoucherNumber = null;
    target.mTvTransactor = null;
    target.mTvHandleCompany = null;
    target.mTvHandleTime = null;
    target.mTvCardNumber = null;
    target.mTvCardOwner = null;
    target.mTvVehiclePlateNumber = null;
    target.mBtnPrint = null;
  }
}
