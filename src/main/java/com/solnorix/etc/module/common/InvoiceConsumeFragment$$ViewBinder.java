/*
 * Binds the fragment's six view fields to views found by id in the inflated layout, and clears
 * them again on unbind. Each view is cast to its field's declared type, so the layout must hold
 * every listed id with a compatible view.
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

public class InvoiceConsumeFragment$$ViewBinder<T extends InvoiceConsumeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a missing id fails here rather than leaving a null field. The
   * quoted field name is passed in for that failure's message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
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
    view = finder.findRequiredView(source, R.id.tv_wait_num, "field 'mTvWaitNum'");
    target.mTvWaitNum = finder.castView(view, R.id.tv_wait_num, "field 'mTvWaitNum'");
  }

  /**
   * Nulls every field that bind set, so the fragment keeps no references to the released views.
   */
  @Override public void unbind(T target) {
    target.mLvChargeRecord = null;
    target.mBtnCheckout = null;
    target.mTvInvoiceAmount = null;
    target.mBtnDoneOpen = null;
    target.mLlNoData = null;
    target.mTvWaitNum = null;
  }
}
