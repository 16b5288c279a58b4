/*
 * Connects ChargeRecordBillActivity to its layout: bind finds the required list view by id and
 * stores it in mLvChargeRecord, and unbind sets that field back to null so the view is no longer
 * held.
 */
package com.solnorix.etc.module.enterprise;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.swipemenulistview.SwipeMenuListView;

public class ChargeRecordBillActivity$$ViewBinder<T extends ChargeRecordBillActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_charge_record, "field 'mLvChargeRecord'");
    target.mLvChargeRecord = finder.castView(view, R.id.lv_charge_record, "field 'mLvChargeRecord'");
  }

  @Override
  public void unbind(T target) {
    target.mLvChargeRecord = null;
  }
}
