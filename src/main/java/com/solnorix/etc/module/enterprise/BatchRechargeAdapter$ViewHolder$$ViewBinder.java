/*
 * Copies the four row views of a batch recharge list item into a ViewHolder's fields and clears
 * them again. bind looks up each view by its resource id in the row, failing when one is absent,
 * and casts it to the field's type. unbind nulls the same fields so the holder stops referencing
 * the row views.
 */
package com.solnorix.etc.module.enterprise;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class BatchRechargeAdapter$ViewHolder$$ViewBinder<T extends BatchRechargeAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

  /**
   * Each lookup passes a field description that the finder uses in its error message if the id is
   * missing or the cast fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_select_icon, "field 'mTvSelectIcon'");
    target.mTvSelectIcon = finder.castView(view, R.id.tv_select_icon, "field 'mTvSelectIcon'");
    view = finder.findRequiredView(source, R.id.tv_vehicle_plate_number, "field 'mTvVehiclePlateNumber'");
    target.mTvVehiclePlateNumber = finder.castView(view, R.id.tv_vehicle_plate_number, "field 'mTvVehiclePlateNumber'");
    view = finder.findRequiredView(source, R.id.et_charge, "field 'mEtCharge'");
    target.mEtCharge = finder.castView(view, R.id.et_charge, "field 'mEtCharge'");
    view = finder.findRequiredView(source, R.id.ll_select_item, "field 'mLlSelectItem'");
    target.mLlSelectItem = finder.castView(view, R.id.ll_select_item, "field 'mLlSelectItem'");
  }

  @Override public void unbind(T target) {
    target.mTvSelectIcon = null;
    target.mTvVehiclePlateNumber = null;
    target.mEtCharge = null;
    target.mLlSelectItem = null;
  }
}
