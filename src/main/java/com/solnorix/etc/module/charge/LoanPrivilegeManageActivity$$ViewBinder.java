/*
 * Wires the activity's view fields to views in its inflated layout, and clears them again on
 * teardown. bind looks up each id through the ButterKnife Finder, casts the view to the field's
 * declared type and assigns it onto the target. unbind sets each of those same fields back to
 * null, so the target no longer holds the views.
 */
package com.solnorix.etc.module.charge;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.swipemenulistview.SwipeMenuListView;

public class LoanPrivilegeManageActivity$$ViewBinder<T extends LoanPrivilegeManageActivity>
		implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView throws rather than returning null when the id is missing, so a layout
		// lacking any of these ids fails at binding time instead of at first use.
		view = finder.findRequiredView(source, R.id.ll_switch, "field 'mLlSwitch'");
		target.mLlSwitch = finder.castView(view, R.id.ll_switch, "field 'mLlSwitch'");

		view = finder.findRequiredView(source, R.id.btn_tab_not_open, "field 'mBtnTabNotOpen'");
		target.mBtnTabNotOpen = finder.castView(view, R.id.btn_tab_not_open, "field 'mBtnTabNotOpen'");

		view = finder.findRequiredView(source, R.id.btn_tab_open, "field 'mBtnTabOpen'");
		target.mBtnTabOpen = finder.castView(view, R.id.btn_tab_open, "field 'mBtnTabOpen'");

		view = finder.findRequiredView(source, R.id.ll_select, "field 'mLlSelect'");
		target.mLlSelect = finder.castView(view, R.id.ll_select, "field 'mLlSelect'");

		view = finder.findRequiredView(source, R.id.btn_select_all, "field 'mBtnSelectAll'");
		target.mBtnSelectAll = finder.castView(view, R.id.btn_select_all, "field 'mBtnSelectAll'");

		view = finder.findRequiredView(source, R.id.btn_select_no, "field 'mBtnSelectNo'");
		target.mBtnSelectNo = finder.castView(view, R.id.btn_select_no, "field 'mBtnSelectNo'");

		view = finder.findRequiredView(source, R.id.ll_apply, "field 'mLlApply'");
		target.mLlApply = finder.castView(view, R.id.ll_apply, "field 'mLlApply'");

		view = finder.findRequiredView(source, R.id.btn_ok, "field 'mBtnOk'");
		target.mBtnOk = finder.castView(view, R.id.btn_ok, "field 'mBtnOk'");

		view = finder.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel'");
		target.mBtnCancel = finder.castView(view, R.id.btn_cancel, "field 'mBtnCancel'");

		// The lv_no_data id is cast to the LinearLayout field mLlNodata, so the view with that id
		// in the layout must be a LinearLayout or a subclass of it.
		view = finder.findRequiredView(source, R.id.lv_no_data, "field 'mLlNodata'");
		target.mLlNodata = finder.castView(view, R.id.lv_no_data, "field 'mLlNodata'");

		// The list view is cast to SwipeMenuListView, so the layout must declare that widget type
		// for this id.
		view =
				finder.findRequiredView(source, R.id.lv_charge_record, "field 'mLvChargeRecord'");
		target.mLvChargeRecord =
				finder.castView(view, R.id.lv_charge_record, "field 'mLvChargeRecord'");
	}

	@Override
	public void unbind(T target) {
		target.mLlSwitch = null;
		target.mBtnTabNotOpen = null;
		target.mBtnTabOpen = null;

		target.mLlSelect = null;
		target.mBtnSelectAll = null;
		target.mBtnSelectNo = null;

		target.mLlApply = null;
		target.mBtnOk = null;
		target.mBtnCancel = null;

		target.mLlNodata = null;
		target.mLvChargeRecord = null;
	}
}
