/*
 * Binds the four view fields of a MyVehicleInfoAdapterNew.ViewHolder to views of the row passed as
 * source, and nulls them on unbind. Every id is required, so bind throws when the row lacks one of
 * them. The string sent with each lookup names the field in that error.
 */
package com.solnorix.etc.module.enterprise;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class MyVehicleInfoAdapterNew$ViewHolder$$ViewBinder<T extends MyVehicleInfoAdapterNew.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_plate_number, "field 'mTvPlateNumber'");
    target.mTvPlateNumber = finder.castView(view, R.id.tv_plate_number, "field 'mTvPlateNumber'");
    view = finder.findRequiredView(source, R.id.tv_loan_blank, "field 'mTvLoanBlank'");
    target.mTvLoanBlank = finder.castView(view, R.id.tv_loan_blank, "field 'mTvLoanBlank'");
    view = finder.findRequiredView(source, R.id.tv_card_type, "field 'mTvCardType'");
    target.mTvCardType = finder.castView(view, R.id.tv_card_type, "field 'mTvCardType'");
    view = finder.findRequiredView(source, R.id.tv_call_phone, "field 'mTvCallPhone'");
    target.mTvCallPhone = finder.castView(view, R.id.tv_call_phone, "field 'mTvCallPhone'");
  }

  /**
   * After this the holder's fields are null, and getView must not use the holder again.
   */
  @Override public void unbind(T target) {
    target.mTvPlateNumber = null;
    target.mTvLoanBlank = null;
    target.mTvCardType = null;
    target.mTvCallPhone = null;
  }
}
