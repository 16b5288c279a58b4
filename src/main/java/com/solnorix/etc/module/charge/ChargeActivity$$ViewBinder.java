/*
 * Binds the views of ChargeActivity's layout into the activity's fields through ButterKnife and
 * wires its submit button. bind looks up seven views by id in source and casts each into the
 * matching field on target. findRequiredView and castView fail with an error naming the field if
 * an id is missing from the layout or the view has another type. unbind sets the same seven fields
 * back to null, so bind must have run first for the fields to hold views.
 */
package com.solnorix.etc.module.charge;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvonix.enterprise.R;
import com.solnorix.common.wiget.FlatButton;
import com.solnorix.common.wiget.HorizontalFlowChartView;

public class ChargeActivity$$ViewBinder<T extends ChargeActivity> implements ButterKnife.ViewBinder<T> {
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
    view = finder.findRequiredView(source, R.id.et_money, "field 'mEtMoney'");
    target.mEtMoney = finder.castView(view, R.id.et_money, "field 'mEtMoney'");
    view = finder.findRequiredView(source, R.id.flow_view, "field 'mFlowView'");
    target.mFlowView = finder.castView(view, R.id.flow_view, "field 'mFlowView'");
    // The button view found here gets both the mBtnSubmit field and the click handler, so one
    // lookup serves both.
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'clickSubmitButton'");
    target.mBtnSubmit = finder.castView(view, R.id.btn_submit, "field 'mBtnSubmit'");
    // ButterKnife's debouncing listener drops further clicks that come before the current click
    // has been handled, so a double tap calls clickSubmitButton once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
      View clickedView
        ) {
          target.clickSubmitButton();
        }
      });
  }

  /**
   * Only the field references are cleared; the click listener stays on the button view.
   */
  @Override public void unbind(T target) {
    target.mTvBalance = null;
    target.mTvCardOwner = null;
    target.mTvVehiclePlateNumber = null;
    target.mTvCardNumber = null;
    target.mEtMoney = null;
    target.mFlowView = null;
    target.mBtnSubmit = null;
  }
}
