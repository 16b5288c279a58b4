/*
 * Binds the views of EtcBillActivity with ButterKnife. bind looks up each required view in the
 * source by resource id and assigns it to the matching field of the activity, and unbind clears
 * those same fields. The twelve fields set in bind are exactly the twelve nulled in unbind, so a
 * field added to one list must also be added to the other.
 */
package com.solnorix.etc.module.enterprise;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class EtcBillActivity$$ViewBinder<T extends EtcBillActivity> implements ButterKnife.ViewBinder<T> {
	/**
	 * findRequiredView fails when the id is absent from the source, and castView fails when the
	 * found view is not of the field's type. The quoted field description is what appears in that
	 * failure message. The single local view is reused for each lookup-then-cast pair.
	 */
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.tv_consumer_bill, "field 'mTvConsumerAmount'");
		target.mTvConsumerAmount = (TextView) finder.castView(view, R.id.tv_consumer_bill, "field 'mTvConsumerAmount'");
		// These two container fields are declared as plain View, so the result of findRequiredView
		// is assigned without the castView type check.
		target.mViewRecharge = (View) finder.findRequiredView(source, R.id.ll_recharge, "field 'mViewRecharge'");
		target.mViewConsume = (View) finder.findRequiredView(source, R.id.ll_consume, "field 'mViewConsume'");
		view = finder.findRequiredView(source, R.id.tv_recharge_bill, "field 'mTvRechargeBill'");
		target.mTvRechargeBill = (TextView) finder.castView(view, R.id.tv_recharge_bill, "field 'mTvRechargeBill'");
		view = finder.findRequiredView(source, R.id.tv_car_info, "field 'mTvCarInfo'");
		target.mTvCarInfo = (TextView) finder.castView(view, R.id.tv_car_info, "field 'mTvCarInfo'");
		view = finder.findRequiredView(source, R.id.tv_car_number_info, "field 'mTvCarNumberInfo'");
		target.mTvCarNumberInfo = (TextView) finder.castView(view, R.id.tv_car_number_info, "field 'mTvCarNumberInfo'");
		view = finder.findRequiredView(source, R.id.tv_start_time, "field 'mTvStartTime'");
		target.mTvStartTime = (TextView) finder.castView(view, R.id.tv_start_time, "field 'mTvStartTime'");
		view = finder.findRequiredView(source, R.id.tv_end_time, "field 'mTvEndTime'");
		target.mTvEndTime = (TextView) finder.castView(view, R.id.tv_end_time, "field 'mTvEndTime'");
		view = finder.findRequiredView(source, R.id.consume_update_time, "field 'mTvConsumeUpdateTime'");
		target.mTvConsumeUpdateTime = (TextView) finder.castView(view, R.id.consume_update_time, "field 'mTvConsumeUpdateTime'");
		view = finder.findRequiredView(source, R.id.btn_select, "field 'mBtnSelect'");
		target.mBtnSelect = (Button) finder.castView(view, R.id.btn_select, "field 'mBtnSelect'");
		view = finder.findRequiredView(source, R.id.rl_select_plate_number, "field 'mRlSelectPlateNumber'");
		target.mRlSelectPlateNumber = (RelativeLayout) finder.castView(view, R.id.rl_select_plate_number, "field 'mRlSelectPlateNumber'");
		view = finder.findRequiredView(source, R.id.tv_no_data, "field 'mTvNoData'");
		target.mTvNoData = (TextView) finder.castView(view, R.id.tv_no_data, "field 'mTvNoData'");
	}

	/**
	 * Nulls every reference set in bind, so the activity no longer holds its views once unbound;
	 * the fields must not be used after this call.
	 */
	@Override public void unbind(T target) {
		target.mTvConsumerAmount = null;
		target.mViewRecharge = null;
		target.mViewConsume = null;
		target.mTvRechargeBill = null;
		target.mTvCarInfo = null;
		target.mTvCarNumberInfo = null;
		target.mTvStartTime = null;
		target.mTvEndTime = null;
		target.mTvConsumeUpdateTime = null;
		target.mBtnSelect = null;
		target.mRlSelectPlateNumber = null;
		target.mTvNoData = null;
	}
}
