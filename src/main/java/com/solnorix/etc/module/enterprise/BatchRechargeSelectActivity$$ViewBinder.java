/*
 * Binds the select screen's card list, search box, next-step button and selection tip from the
 * activity layout into its fields, and unbinds them. Every view is required, so bind fails if any
 * of the four ids is missing from the layout. unbind only nulls the fields and leaves the views
 * themselves unchanged.
 */
package com.solnorix.etc.module.enterprise;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.swipemenulistview.SwipeMenuListView;

public class BatchRechargeSelectActivity$$ViewBinder<T extends BatchRechargeSelectActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_charge_record, "field 'mLvChargeRecord'");
    target.mLvChargeRecord = finder.castView(view, R.id.lv_charge_record, "field 'mLvChargeRecord'");
    view = finder.findRequiredView(source, R.id.et_search, "field 'mEtSearch'");
    target.mEtSearch = finder.castView(view, R.id.et_search, "field 'mEtSearch'");
    view = finder.findRequiredView(source, R.id.ll_next_step, "field 'mLlNextStep'");
    target.mLlNextStep = finder.castView(view, R.id.ll_next_step, "field 'mLlNextStep'");
    view = finder.findRequiredView(source, R.id.tv_select_num, "field 'mTvSelectNum'");
    target.mTvSelectNum = finder.castView(view, R.id.tv_select_num, "field 'mTvSelectNum'");
  }

  /**
   * Called when the activity no longer needs its views, so the fields stop holding them.
   */
  @Override public void unbind(T target) {
    target.mLvChargeRecord = null;
    target.mEtSearch = null;
    target.mLlNextStep = null;
    target.mTvSelectNum = null;
  }
}
