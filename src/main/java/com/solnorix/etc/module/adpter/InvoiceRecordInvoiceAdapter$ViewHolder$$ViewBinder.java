/*
 * Assigns the seven views of an InvoiceRecordInvoiceAdapter.ViewHolder from a row view, and unbind
 * sets each of those fields back to null.
 */
package com.solnorix.etc.module.adpter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class InvoiceRecordInvoiceAdapter$ViewHolder$$ViewBinder<T extends InvoiceRecordInvoiceAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Any id missing from source, or any view whose type doesn't match its field, makes ButterKnife
   * throw with the quoted field name in the message.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_order_id, "field 'mTvOrderId'");
    target.mTvOrderId = finder.castView(view, R.id.tv_order_id, "field 'mTvOrderId'");
    view = finder.findRequiredView(source, R.id.tv_state, "field 'mTvState'");
    target.mTvState = finder.castView(view, R.id.tv_state, "field 'mTvState'");
    view = finder.findRequiredView(source, R.id.tv_amount, "field 'mTvAmount'");
    target.mTvAmount = finder.castView(view, R.id.tv_amount, "field 'mTvAmount'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
    target.mTvTime = finder.castView(view, R.id.tv_time, "field 'mTvTime'");
    // tv_checkout is cast to Button, the field's type, so in the layout it must be a Button or a
    // subclass of one.
    view = finder.findRequiredView(source, R.id.tv_checkout, "field 'mBtnCheckout'");
    target.mBtnCheckout = finder.castView(view, R.id.tv_checkout, "field 'mBtnCheckout'");
    view = finder.findRequiredView(source, R.id.tv_plate_number_tip, "field 'mTvPlateNumberTip'");
    target.mTvPlateNumberTip = finder.castView(view, R.id.tv_plate_number_tip, "field 'mTvPlateNumberTip'");
    view = finder.findRequiredView(source, R.id.tv_plate_number, "field 'mTvPlateNumber'");
    target.mTvPlateNumber = finder.castView(view, R.id.tv_plate_number, "field 'mTvPlateNumber'");
  }

  /**
   * After unbind the holder's fields are null, so the holder can't be bound to data again until
   * bind runs on it once more.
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
