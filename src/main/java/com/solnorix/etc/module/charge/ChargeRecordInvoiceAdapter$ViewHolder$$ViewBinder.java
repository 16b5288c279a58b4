/*
 * Binds the seven views of one invoice list row to the fields of a
 * ChargeRecordInvoiceAdapter.ViewHolder and clears them again. bind looks up each id in the source
 * view through the ButterKnife finder and then casts the view to the field's type.
 * findRequiredView fails, naming the quoted field, if an id is missing from the row layout. unbind
 * sets the same fields back to null.
 */
package com.solnorix.etc.module.charge;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class ChargeRecordInvoiceAdapter$ViewHolder$$ViewBinder<T extends ChargeRecordInvoiceAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
      view = finder.findRequiredView(source, R.id.tv_order_id, "field 'mTvOrderId'");
      target.mTvOrderId = finder.<TextView>castView(view, R.id.tv_order_id, "field 'mTvOrderId'");
      view = finder.findRequiredView(source, R.id.tv_state, "field 'mTvState'");
      target.mTvState = finder.<TextView>castView(view, R.id.tv_state, "field 'mTvState'");
      view = finder.findRequiredView(source, R.id.tv_amount, "field 'mTvAmount'");
      target.mTvAmount = finder.<TextView>castView(view, R.id.tv_amount, "field 'mTvAmount'");
      view = finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
      target.mTvTime = finder.<TextView>castView(view, R.id.tv_time, "field 'mTvTime'");
      // The tv_checkout id is cast to Button, so the view under that id in the row layout must be
      // a Button or a subclass, or castView fails.
      view = finder.findRequiredView(source, R.id.tv_checkout, "field 'mBtnCheckout'");
      target.mBtnCheckout = finder.<Button>castView(view, R.id.tv_checkout, "field 'mBtnCheckout'");
      view = finder.findRequiredView(source, R.id.tv_plate_number_tip, "field 'mTvPlateNumberTip'");
      target.mTvPlateNumberTip = finder.<TextView>castView(view, R.id.tv_plate_number_tip, "field 'mTvPlateNumberTip'");
      view = finder.findRequiredView(source, R.id.tv_plate_number, "field 'mTvPlateNumber'");
      target.mTvPlateNumber = finder.<TextView>castView(view, R.id.tv_plate_number, "field 'mTvPlateNumber'");
  }

  /**
   * Clears exactly the fields that bind set, so the holder no longer refers to the row's views.
   */
  @Override public void unbind(T target) {
    target.mTvOrderId = null;
    target.mTvState = null;
    target.mTvAmount = null;
    target.mTvTime = null;
    target.mBtnCheckout = null;
    target.mTvPlateNumberTip = null;
    target.mTvPlateNumber = null;
  }
}
