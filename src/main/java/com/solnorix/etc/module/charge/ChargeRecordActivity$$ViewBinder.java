/*
 * Binds ChargeRecordActivity's header and list through ButterKnife: four TextViews for balance,
 * owner, plate and card number, and the SwipeMenuListView of charge records. Each view is
 * required, so a layout without one of these ids, or with a view of another type, fails with a
 * message naming the field. unbind nulls the same five fields.
 */
package com.solnorix.etc.module.charge;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.swipemenulistview.SwipeMenuListView;

public class ChargeRecordActivity$$ViewBinder<T extends ChargeRecordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_balance, "field 'mTvBalance'");
    target.mTvBalance = finder.castView(view, R.id.tv_balance, "field 'mTvBalance'");
    view = finder.findRequiredView(source, R.id.tv_card_owner, "field 'mTvCardOwner'");
    target.mTvCardOwner = finder.castView(view, R.id.tv_card_owner, "field 'mTvCardOwner'");
    view = finder.findRequiredView(source, R.id.tv_vehicle_plate_number, "field 'mTvVehiclePlateNumber'");
    target.mTvVehiclePlateNumber = finder.castView(view, R.id.tv_vehicle_plate_number, "field 'mTvVehiclePlateNumber'");
    view = finder.findRequiredView(source, R.id.tv_card_number, "field 'mTvCardNumber'");
    target.mTvCardNumber = finder.castView(view, R.id.tv_card_number, "field 'mTvCardNumber'");
    view = finder.findRequiredView(source, R.id.lv_charge_record, "field 'mLvChargeRecord'");
    target.mLvChargeRecord = finder.castView(view, R.id.lv_charge_record, "field 'mLvChargeRecord'");
  }

  /**
   * Drops every view reference so the activity no longer holds its views once unbound.
   */
  @Override public void unbind(T target) {
    target.mTvBalance = null;
    target.mTvCardOwner = null;
    target.mTvVehiclePlateNumber = null;
    target.mTvCardNumber = null;
    target.mLvChargeRecord = null;
  }
}
