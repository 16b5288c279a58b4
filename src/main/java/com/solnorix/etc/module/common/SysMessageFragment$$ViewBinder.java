/*
 * Connects SysMessageFragment's message list and empty-state layout to views in the given source,
 * and clears them on unbind. bind looks each view up by id and fails with the quoted field name
 * when it is absent.
 */
package com.solnorix.etc.module.common;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.swipemenulistview.SwipeMenuListView;

public class SysMessageFragment$$ViewBinder<T extends SysMessageFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.mLvChargeRecord = (SwipeMenuListView) finder.castView((View) (finder.findRequiredView(source, R.id.lv_charge_record, "field 'mLvChargeRecord'")), R.id.lv_charge_record, "field 'mLvChargeRecord'");
    // The mLlNoData field is bound to the id lv_no_data.
    target.mLlNoData = (LinearLayout) finder.castView((View) (finder.findRequiredView(source, R.id.lv_no_data, "field 'mLlNoData'")), R.id.lv_no_data, "field 'mLlNoData'");
  }

  @Override
  public void unbind(T target) {
    target.mLvChargeRecord = null;
    target.mLlNoData = null;
  }
}
