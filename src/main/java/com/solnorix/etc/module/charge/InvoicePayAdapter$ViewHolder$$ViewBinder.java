/*
 * Looks up each of the eight row views of an InvoicePayAdapter.ViewHolder inside the given source
 * by resource id, casts it to the field's type and stores it in the holder. unbind nulls the same
 * eight fields so the holder stops referencing the row's views.
 */
package com.solnorix.etc.module.charge;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class InvoicePayAdapter$ViewHolder$$ViewBinder<T extends InvoicePayAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the source, and the quoted field name
    // goes into that error message; castView then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.tv_order_id, "field 'mTvOrderId'");
    target.mTvOrderId = finder.castView(view, R.id.tv_order_id, "field 'mTvOrderId'");
    view = finder.findRequiredView(source, R.id.tv_state, "field 'mTvState'");
    target.mTvState = finder.castView(view, R.id.tv_state, "field 'mTvState'");
    view = finder.findRequiredView(source, R.id.tv_amount, "field 'mTvAmount'");
    target.mTvAmount = finder.castView(view, R.id.tv_amount, "field 'mTvAmount'");
    // The title id comes from the commons module's R class, not the app's R, so the shared layout
    // id must exist in the inflated row.
    view = finder.findRequiredView(source, com.solnorix.commons.R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, com.solnorix.commons.R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.tv_checkout, "field 'mBtnCheckout'");
    target.mBtnCheckout = finder.castView(view, R.id.tv_checkout, "field 'mBtnCheckout'");
    view = finder.findRequiredView(source, R.id.tv_plate_number_tip, "field 'mTvPlateNumberTip'");
    target.mTvPlateNumberTip = finder.castView(view, R.id.tv_plate_number_tip, "field 'mTvPlateNumberTip'");
    view = finder.findRequiredView(source, R.id.tv_plate_number, "field 'mTvPlateNumber'");
    target.mTvPlateNumber = finder.castView(view, R.id.tv_plate_number, "field 'mTvPlateNumber'");
    view = finder.findRequiredView(source, R.id.tv_refuse, "field 'mTvRefuse'");
    target.mTvRefuse = finder.castView(view, R.id.tv_refuse, "field 'mTvRefuse'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields that bind set.
    target.mTvOrderId = null;
    target.mTvState = null;
    target.mTvAmount = null;
    target.mTvTitle = null;
    target.mBtnCheckout = null;
    target.mTvPlateNumberTip = null;
    target.mTvPlateNumber = null;
    target.mTvRefuse = null;
  }
}
