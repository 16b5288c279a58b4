/*
 * Wires the invoice-list screen's four widgets into EtcInvoiceEditActivity through the
 * ButterKnife.ViewBinder contract. bind looks up each id as a required view and casts it to the
 * field's type, and unbind nulls the same four fields, so the two lists must stay in step.
 */
package com.solnorix.etc.module.open;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.swipemenulistview.SwipeMenuListView;

public class EtcInvoiceEditActivity$$ViewBinder<T extends EtcInvoiceEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_open, "field 'mLlOpen'");
    target.mLlOpen = finder.castView(view, R.id.ll_open, "field 'mLlOpen'");
    view = finder.findRequiredView(source, R.id.ll_add, "field 'mLlAdd'");
    target.mLlAdd = finder.castView(view, R.id.ll_add, "field 'mLlAdd'");
    view = finder.findRequiredView(source, R.id.tv_total_amount, "field 'mTvTotalAmount'");
    target.mTvTotalAmount = finder.castView(view, R.id.tv_total_amount, "field 'mTvTotalAmount'");
    // lv_order is cast to SwipeMenuListView, so the layout must use that view class at this id.
    view = finder.findRequiredView(source, R.id.lv_order, "field 'mLvInvoiceOrder'");
    target.mLvInvoiceOrder = finder.castView(view, R.id.lv_order, "field 'mLvInvoiceOrder'");
  }

  @Override public void unbind(T target) {
    target.mLlOpen = null;
    target.mLlAdd = null;
    target.mTvTotalAmount = null;
    target.mLvInvoiceOrder = null;
  }
}
