/*
 * Copies the detail screen's views from the inflated layout onto the activity's package-visible
 * fields in bind, and sets each of them back to null in unbind. Every lookup goes through
 * ButterKnife's required-view call, which throws an error naming the quoted field when the id is
 * absent. So a layout change that drops one of these ids fails at bind time, not later through a
 * null field.
 */
package com.solnorix.etc.module.enterprise;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.swipemenulistview.SwipeMenuListView;

public class EtcConsumeBillDetailActivity$$ViewBinder<T extends com.solnorix.etc.module.enterprise.EtcConsumeBillDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_car_info, "field 'mTvPlateInfo'");
    target.mTvPlateInfo = finder.castView(view, R.id.tv_car_info, "field 'mTvPlateInfo'");
    view = finder.findRequiredView(source, R.id.tv_car_number_info, "field 'mTvCardNumber'");
    target.mTvCardNumber = finder.castView(view, R.id.tv_car_number_info, "field 'mTvCardNumber'");
    view = finder.findRequiredView(source, R.id.tv_date_info, "field 'mTvDateInfo'");
    target.mTvDateInfo = finder.castView(view, R.id.tv_date_info, "field 'mTvDateInfo'");
    view = finder.findRequiredView(source, R.id.tv_total_recharge_data, "field 'mTvTotalRechargeData'");
    target.mTvTotalRechargeData = finder.castView(view, R.id.tv_total_recharge_data, "field 'mTvTotalRechargeData'");
    view = finder.findRequiredView(source, R.id.tv_update_time, "field 'mTvUpdateTime'");
    target.mTvUpdateTime = finder.castView(view, R.id.tv_update_time, "field 'mTvUpdateTime'");
    view = finder.findRequiredView(source, R.id.lv_traffic_record, "field 'mSlvData'");
    target.mSlvData = finder.castView(view, R.id.lv_traffic_record, "field 'mSlvData'");
    view = finder.findRequiredView(source, R.id.btn_update, "field 'mBtnUpdate'");
    target.mBtnUpdate = finder.castView(view, R.id.btn_update, "field 'mBtnUpdate'");
    // The mask is stored as a plain View, so unlike the other fields it needs no cast check
    // against a declared subtype.
    view = finder.findRequiredView(source, R.id.v_mask, "field 'mViewMask'");
    target.mViewMask = view;
  }

  @Override
  public void unbind(T target) {
    // Clears the same eight references that bind sets, so the activity no longer holds its views
    // once it is unbound.
    target.mTvPlateInfo = null;
    target.mTvCardNumber = null;
    target.mTvDateInfo = null;
    target.mTvTotalRechargeData = null;
    target.mTvUpdateTime = null;
    target.mSlvData = null;
    target.mBtnUpdate = null;
    target.mViewMask = null;
  }
}
