/*
 * Copies the fragment's nine layout views into its annotated fields and clears them again. bind
 * looks up each required view by id in the given source and casts it to the field's type, and
 * unbind sets every one of those fields back to null.
 */
package com.solnorix.etc.module.common;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.common.wiget.FlatButton;
import com.solnorix.swipemenulistview.SwipeMenuListView;

/**
 * The binder is generic over subclasses of the fragment so it also serves them, and it writes the
 * target's fields directly, so those fields cannot be private.
 */
public class NewInvoiceChargeFragment$$ViewBinder<T extends NewInvoiceChargeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // ButterKnife reports a missing required view as an error that names this field description,
    // rather than returning null.
    view = finder.findRequiredView(source, R.id.lv_charge_record, "field 'mLvChargeRecord'");
    target.mLvChargeRecord = (SwipeMenuListView) finder.castView(view, R.id.lv_charge_record, "field 'mLvChargeRecord'");
    view = finder.findRequiredView(source, R.id.tv_checkout, "field 'mBtnCheckout'");
    // The field is typed Button but is bound from the id tv_checkout, so castView fails if the
    // layout puts some other kind of view there.
    target.mBtnCheckout = (Button) finder.castView(view, R.id.tv_checkout, "field 'mBtnCheckout'");
    view = finder.findRequiredView(source, R.id.tv_invoice_amount, "field 'mTvInvoiceAmount'");
    target.mTvInvoiceAmount = (TextView) finder.castView(view, R.id.tv_invoice_amount, "field 'mTvInvoiceAmount'");
    view = finder.findRequiredView(source, R.id.btn_done_open, "field 'mBtnDoneOpen'");
    target.mBtnDoneOpen = (FlatButton) finder.castView(view, R.id.btn_done_open, "field 'mBtnDoneOpen'");
    view = finder.findRequiredView(source, R.id.lv_no_data, "field 'mLlNoData'");
    target.mLlNoData = (LinearLayout) finder.castView(view, R.id.lv_no_data, "field 'mLlNoData'");
    view = finder.findRequiredView(source, R.id.ll_status, "field 'mLlStatus'");
    target.mLlStatus = (LinearLayout) finder.castView(view, R.id.ll_status, "field 'mLlStatus'");
    view = finder.findRequiredView(source, R.id.tv_label_two, "field 'mTvLabelTwo'");
    target.mTvLabelTwo = (TextView) finder.castView(view, R.id.tv_label_two, "field 'mTvLabelTwo'");
    view = finder.findRequiredView(source, R.id.tv_label_three, "field 'mTvLabelThree'");
    target.mTvLabelThree = (TextView) finder.castView(view, R.id.tv_label_three, "field 'mTvLabelThree'");
    view = finder.findRequiredView(source, R.id.tv_checkout_tip, "field 'mTvCheckTip'");
    target.mTvCheckTip = (TextView) finder.castView(view, R.id.tv_checkout_tip, "field 'mTvCheckTip'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the references lets the old views be released, and any code that reads these fields
    // after unbinding will get null.
    target.mLvChargeRecord = null;
    target.mBtnCheckout = null;
    target.mTvInvoiceAmount = null;
    target.mBtnDoneOpen = null;
    target.mLlNoData = null;
    target.mLlStatus = null;
    target.mTvLabelTwo = null;
    target.mTvLabelThree = null;
    target.mTvCheckTip = null;
  }
}
