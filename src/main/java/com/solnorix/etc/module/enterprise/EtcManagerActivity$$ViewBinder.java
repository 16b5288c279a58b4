/*
 * Copies the manager screen's two summary figures and three entry texts from the inflated layout
 * onto the activity's fields, and unbind nulls the same five fields. Every lookup is required, so
 * ButterKnife throws an error naming the quoted field if the layout lacks one of the ids.
 */
package com.solnorix.etc.module.enterprise;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class EtcManagerActivity$$ViewBinder<T extends com.solnorix.etc.module.enterprise.EtcManagerActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The two amount views come first; the three after them are the entry texts that initData
    // makes clickable.
    view = finder.findRequiredView(source, R.id.tv_vehicle_amount, "field 'mTvVehicleAmount'");
    target.mTvVehicleAmount = finder.castView(view, R.id.tv_vehicle_amount, "field 'mTvVehicleAmount'");
    view = finder.findRequiredView(source, R.id.tv_money_amount, "field 'mTvMoneyAmount'");
    target.mTvMoneyAmount = finder.castView(view, R.id.tv_money_amount, "field 'mTvMoneyAmount'");
    view = finder.findRequiredView(source, R.id.tv_bill, "field 'mTvBill'");
    target.mTvBill = finder.castView(view, R.id.tv_bill, "field 'mTvBill'");
    view = finder.findRequiredView(source, R.id.tv_recharge_bill, "field 'mTvRechargeBill'");
    target.mTvRechargeBill = finder.castView(view, R.id.tv_recharge_bill, "field 'mTvRechargeBill'");
    view = finder.findRequiredView(source, R.id.tv_vehicle, "field 'mTvVehicle'");
    target.mTvVehicle = finder.castView(view, R.id.tv_vehicle, "field 'mTvVehicle'");
  }

  @Override
  public void unbind(T target) {
    // Undoes exactly the five assignments made in bind, dropping the activity's references to its
    // views.
    target.mTvVehicleAmount = null;
    target.mTvMoneyAmount = null;
    target.mTvBill = null;
    target.mTvRechargeBill = null;
    target.mTvVehicle = null;
  }
}
