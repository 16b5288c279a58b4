/*
 * Finds the seven views of the consumption-bill screen by resource id, casts each to its field
 * type and assigns it into the activity; unbind nulls the same seven fields. Every lookup is
 * required, so the layout must contain all seven ids, or bind fails and names the missing field.
 * The id-to-field pairing is not by matching names: tv_car_info feeds mTvPlateInfo,
 * tv_car_number_info feeds mTvCardNumber, and lv_traffic_record feeds mSlvData.
 */
package com.solnorix.etc.module.enterprise;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.swipemenulistview.SwipeMenuListView;

public class EtcConsumeBillActivity$$ViewBinder<T extends com.solnorix.etc.module.enterprise.EtcConsumeBillActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rl_select_plate_number, "field 'mRlSelectPlateNumber'");
        target.mRlSelectPlateNumber = (ViewGroup) finder.castView(view, R.id.rl_select_plate_number, "field 'mRlSelectPlateNumber'");
        view = finder.findRequiredView(source, R.id.tv_car_info, "field 'mTvPlateInfo'");
        target.mTvPlateInfo = (TextView) finder.castView(view, R.id.tv_car_info, "field 'mTvPlateInfo'");
        view = finder.findRequiredView(source, R.id.tv_car_number_info, "field 'mTvCardNumber'");
        target.mTvCardNumber = (TextView) finder.castView(view, R.id.tv_car_number_info, "field 'mTvCardNumber'");
        view = finder.findRequiredView(source, R.id.tv_date_info, "field 'mTvDateInfo'");
        target.mTvDateInfo = (TextView) finder.castView(view, R.id.tv_date_info, "field 'mTvDateInfo'");
        view = finder.findRequiredView(source, R.id.tv_total_recharge_data, "field 'mTvTotalRechargeData'");
        target.mTvTotalRechargeData = (TextView) finder.castView(view, R.id.tv_total_recharge_data, "field 'mTvTotalRechargeData'");
        view = finder.findRequiredView(source, R.id.tv_update_time, "field 'mTvUpdateTime'");
        target.mTvUpdateTime = (TextView) finder.castView(view, R.id.tv_update_time, "field 'mTvUpdateTime'");
        view = finder.findRequiredView(source, R.id.lv_traffic_record, "field 'mSlvData'");
        // The list view is cast to SwipeMenuListView, so the view with this id in the layout must
        // be of that type or the cast fails.
        target.mSlvData = (SwipeMenuListView) finder.castView(view, R.id.lv_traffic_record, "field 'mSlvData'");
    }

    @Override
    public void unbind(T target) {
        // Clears all seven references so the activity no longer holds its views after unbinding.
        target.mRlSelectPlateNumber = null;
        target.mTvPlateInfo = null;
        target.mTvCardNumber = null;
        target.mTvDateInfo = null;
        target.mTvTotalRechargeData = null;
        target.mTvUpdateTime = null;
        target.mSlvData = null;
    }
}
