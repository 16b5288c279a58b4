/*
 * Fills each view field of a MyVehicleAdapter.ViewHolder from a row view and clears those fields
 * again. bind looks up every id in source through the finder and casts the view to the field's
 * type. The text passed with each lookup names the field for the error raised when that view is
 * missing. unbind nulls the same eight fields, so the holder stops referencing the row's views.
 */
package com.solnorix.etc.module.enterprise;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class MyVehicleAdapter$ViewHolder$$ViewBinder<T extends MyVehicleAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Reached through ButterKnife.bind in the ViewHolder constructor. Each pair of lines finds one
   * required view and then casts it into its field. findRequiredView throws when an id is absent,
   * so every id here must exist in the inflated list_item_my_vehicle row.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_vehicle_plate_number, "field 'mTvVehiclePlateNumber'");
    target.mTvVehiclePlateNumber = finder.castView(view, R.id.tv_vehicle_plate_number, "field 'mTvVehiclePlateNumber'");
    view = finder.findRequiredView(source, R.id.tv_card_owner, "field 'mTvCardOwner'");
    target.mTvCardOwner = finder.castView(view, R.id.tv_card_owner, "field 'mTvCardOwner'");
    view = finder.findRequiredView(source, R.id.tv_card_number, "field 'mTvCardNumber'");
    target.mTvCardNumber = finder.castView(view, R.id.tv_card_number, "field 'mTvCardNumber'");
    view = finder.findRequiredView(source, R.id.ll_tel, "field 'mLlTel'");
    target.mLlTel = finder.castView(view, R.id.ll_tel, "field 'mLlTel'");
    view = finder.findRequiredView(source, R.id.ll_charge_record, "field 'mLlChargeRecord'");
    target.mLlChargeRecord = finder.castView(view, R.id.ll_charge_record, "field 'mLlChargeRecord'");
    view = finder.findRequiredView(source, R.id.ll_travel, "field 'mLlTravel'");
    target.mLlTravel = finder.castView(view, R.id.ll_travel, "field 'mLlTravel'");
    view = finder.findRequiredView(source, R.id.tv_gps, "field 'mTvGps'");
    target.mTvGps = finder.castView(view, R.id.tv_gps, "field 'mTvGps'");
    view = finder.findRequiredView(source, R.id.iv_loan, "field 'mIvLoan'");
    target.mIvLoan = finder.castView(view, R.id.iv_loan, "field 'mIvLoan'");
  }

  /**
   * Afterwards every field is null, so a holder must not be used by getView once it has been
   * unbound.
   */
  @Override public void unbind(T target) {
    target.mTvVehiclePlateNumber = null;
    target.mTvCardOwner = null;
    target.mTvCardNumber = null;
    target.mLlTel = null;
    target.mLlChargeRecord = null;
    target.mLlTravel = null;
    target.mTvGps = null;
    target.mIvLoan = null;
  }
}
