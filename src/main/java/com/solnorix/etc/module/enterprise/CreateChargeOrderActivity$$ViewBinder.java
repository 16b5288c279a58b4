/*
 * Connects CreateChargeOrderActivity to its layout: four views are looked up by id and stored in
 * the activity's fields, and taps on the submit button go to clickSubmitButton; unbind clears
 * those fields again.
 */
package com.solnorix.etc.module.enterprise;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvonix.enterprise.R;

public class CreateChargeOrderActivity$$ViewBinder<T extends CreateChargeOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView stops with an error naming the field if the layout has no view with this
    // id, so a renamed id shows up when the screen opens rather than as a later null field.
    view = finder.findRequiredView(source, R.id.tv_card_owner, "field 'mTvCardOwner'");
    target.mTvCardOwner = finder.castView(view, R.id.tv_card_owner, "field 'mTvCardOwner'");
    view = finder.findRequiredView(source, R.id.tv_vehicle_plate_number, "field 'mTvVehiclePlateNumber'");
    target.mTvVehiclePlateNumber = finder.castView(view, R.id.tv_vehicle_plate_number, "field 'mTvVehiclePlateNumber'");
    view = finder.findRequiredView(source, R.id.tv_card_number, "field 'mTvCardNumber'");
    target.mTvCardNumber = finder.castView(view, R.id.tv_card_number, "field 'mTvCardNumber'");
    view = finder.findRequiredView(source, R.id.et_money, "field 'mEtMoney'");
    target.mEtMoney = finder.castView(view, R.id.et_money, "field 'mEtMoney'");
    view = finder.findRequiredView(source, R.id.btn_submit, "method 'clickSubmitButton'");
    // The debouncing listener drops taps that come in while the previous one is still being
    // handled, so a quick double tap starts only one order check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.clickSubmitButton();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the four fields are cleared; the click listener stays attached to the button view.
    target.mTvCardOwner = null;
    target.mTvVehiclePlateNumber = null;
    target.mTvCardNumber = null;
    target.mEtMoney = null;
  }
}
