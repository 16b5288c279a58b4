/*
 * Binds the swipe list and the empty-state layout of CarMessageFragment and nulls both in unbind.
 * A missing view makes findRequiredView fail with a message that names the field.
 */
package com.solnorix.etc.module.common;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.swipemenulistview.SwipeMenuListView;

public class CarMessageFragment$$ViewBinder<T extends CarMessageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_charge_record, "field 'mLvChargeRecord'");
    target.mLvChargeRecord = finder.castView(view, R.id.lv_charge_record, "field 'mLvChargeRecord'");
    view = finder.findRequiredView(source, R.id.lv_no_data, "field 'mLlNoData'");
    target.mLlNoData = finder.castView(view, R.id.lv_no_data, "field 'mLlNoData'");
  }

  @Override public void unbind(T target) {
    target.mLvChargeRecord = null;
    target.mLlNoData = null;
  }
}
