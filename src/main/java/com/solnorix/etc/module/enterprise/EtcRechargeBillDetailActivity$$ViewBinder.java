/*
 * Connects the five @Bind view fields of EtcRechargeBillDetailActivity to the views of the layout
 * it shares with the bill list, and clears them on unbind.
 */
package com.solnorix.etc.module.enterprise;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.swipemenulistview.SwipeMenuListView;

public class EtcRechargeBillDetailActivity$$ViewBinder<T extends EtcRechargeBillDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is found by id with findRequiredView and cast to its field type with castView. The
   * quoted field name identifies the field when a view is missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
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
   * After this the activity holds no view references; its fields read null.
   */
  @Override public void unbind(T target) {
    target.mTvPlateInfo = null;
    target.mTvCardNumber = null;
    target.mTvDateInfo = null;
    target.mTvTotalRechargeData = null;
    target.mSlvData = null;
  }
}
