/*
 * Fills and clears the two view fields of EtcInvoiceListOrderActivity. bind looks up each view by
 * its layout id in the given source and casts it. If the view is missing or has the wrong type, it
 * throws, quoting the field name. unbind sets both fields back to null.
 */
package com.solnorix.etc.module.open;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.swipemenulistview.SwipeMenuListView;

public class EtcInvoiceListOrderActivity$$ViewBinder<T extends EtcInvoiceListOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mLvInvoiceOrder = (SwipeMenuListView) finder.castView((View) finder.findRequiredView(source, R.id.lv_order, "field 'mLvInvoiceOrder'"), R.id.lv_order, "field 'mLvInvoiceOrder'");
    target.mLlNoData = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.lv_no_data, "field 'mLlNoData'"), R.id.lv_no_data, "field 'mLlNoData'");
  }

  @Override
  public void unbind(T target) {
    target.mLvInvoiceOrder = null;
    target.mLlNoData = null;
  }
}
