/*
 * Binds lv_vehicle into mLvMyVehicle when ButterKnife.bind(this) runs in initViews, and nulls the
 * field on unbind. bind throws if the activity's layout has no lv_vehicle.
 */
package com.solnorix.etc.module.enterprise;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.swipemenulistview.SwipeMenuListView;

public class MyVehiclesActivity$$ViewBinder<T extends MyVehiclesActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_vehicle, "field 'mLvMyVehicle'");
    target.mLvMyVehicle = finder.castView(view, R.id.lv_vehicle, "field 'mLvMyVehicle'");
  }

  @Override public void unbind(T target) {
    target.mLvMyVehicle = null;
  }
}
