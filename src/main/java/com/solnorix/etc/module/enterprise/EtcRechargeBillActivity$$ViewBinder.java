/*
 * Connects each @Bind view field of EtcRechargeBillActivity to its view through ButterKnife's
 * Finder, and clears those fields again. The activity relies on bind having run before its
 * initViews code reads the fields.
 */
package com.solnorix.etc.module.enterprise;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.swipemenulistview.SwipeMenuListView;

public class EtcRechargeBillActivity$$ViewBinder<T extends EtcRechargeBillActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field follows the same two steps: findRequiredView looks the id up in source, then
   * castView converts the view to the field's declared type. The quoted text names the field so
   * that a missing or mistyped view can be reported.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_select_plate_number, "field 'mRlSelectPlateNumber'");
    target.mRlSelectPlateNumber = finder.castView(view, R.id.rl_select_plate_number, "field 'mRlSelectPlateNumber'");
    view = finder.findRequiredView(source, R.id.tv_car_info, "field 'mTvPlateInfo'");
    target.mTvPlateInfo = finder.castView(view, R.id.tv_car_info, "field 'mTvPlateInfo'");
    view = finder.findRequiredView(source, R.id.tv_car_number_info, "field 'mTvCardNumber'");
    target.mTvCardNumber = finder.castView(view, R.id.tv_car_number_info, "field 'mTvCardNumber'");
    view = finder.findRequiredView(source, R.id.tv_date_info, "field 'mTvDateInfo'");
    target.mTvDateInfo = finder.castView(view, R.id.tv_date_info, "field 'mTvDateInfo'");
    view = finder.findRequiredView(source, R.id.tv_total_recharge_data, "field 'mTvTotalRechargeData'");
    target.mTvTotalRechargeData = finder.castView(view, R.id.tv_total_recharge_data, "field 'mTvTotalRechargeData'");
    view = finder.findRequiredView(source, R.id.lv_traffic_record, "field 'mSlvData'");
    target.mSlvData = finder.castView(view, R.id.lv_traffic_record, "field 'mSlvData'");
  }

  /**
   * Nulls all six fields, so the activity keeps no view references after unbinding; any later use
   * of these fields sees null.
   */
  @Override public void unbind(T target) {
    target.mRlSelectPlateNumber = null;
    target.mTvPlateInfo = null;
    target.mTvCardNumber = null;
    target.mTvDateInfo = null;
    target.mTvTotalRechargeData = null;
    target.mSlvData = null;
  }
}
