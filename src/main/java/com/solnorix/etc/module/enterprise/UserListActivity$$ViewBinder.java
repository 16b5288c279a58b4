/*
 * Binds the one swipe list of a UserListActivity by id and clears it on unbind. The view is
 * required and is cast to SwipeMenuListView.
 */
package com.solnorix.etc.module.enterprise;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.swipemenulistview.SwipeMenuListView;

public class UserListActivity$$ViewBinder<T extends UserListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_charge_record, "field 'mLvChargeRecord'");
    target.mLvChargeRecord = finder.<SwipeMenuListView>castView(view, R.id.lv_charge_record, "field 'mLvChargeRecord'");
  }

  /**
   * Clears the only field that bind sets.
   */
  @Override public void unbind(T target) {
    target.mLvChargeRecord = null;
  }
}
