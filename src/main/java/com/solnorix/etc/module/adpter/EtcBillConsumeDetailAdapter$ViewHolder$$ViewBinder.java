/*
 * Butter Knife binder for EtcBillConsumeDetailAdapter.ViewHolder: bind finds four required views
 * by id and casts them into the holder, and unbind nulls the same four fields. The field names do
 * not always match their ids: mTvTime binds tv_time_tip and mTvFrom binds tv_from_to. A layout
 * missing any of these ids makes bind fail.
 */
package com.solnorix.etc.module.adpter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.zalvonix.enterprise.R;

// Generated code from Butter Knife. Do not modify!
public class EtcBillConsumeDetailAdapter$ViewHolder$$ViewBinder<T extends com.solnorix.etc.module.adpter.EtcBillConsumeDetailAdapter.ViewHolder> implements ViewBinder<T> {
  /**
   * Each findRequiredView is paired with castView into the field's type, so a wrong view class
   * fails here too.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_time_tip, "field 'mTvTime'");
    target.mTvTime = finder.castView(view, R.id.tv_time_tip, "field 'mTvTime'");
    view = finder.findRequiredView(source, R.id.tv_time_out, "field 'mTvTimeOut'");
    target.mTvTimeOut = finder.castView(view, R.id.tv_time_out, "field 'mTvTimeOut'");
    view = finder.findRequiredView(source, R.id.tv_from_to, "field 'mTvFrom'");
    target.mTvFrom = finder.castView(view, R.id.tv_from_to, "field 'mTvFrom'");
    view = finder.findRequiredView(source, R.id.tv_recharge_bill_value, "field 'mTvRechargeBill'");
    target.mTvRechargeBill = finder.castView(view, R.id.tv_recharge_bill_value, "field 'mTvRechargeBill'");
  }

  /**
   * Clears the four references set by bind.
   */
  @Override public void unbind(T target) {
    target.mTvTime = null;
    target.mTvTimeOut = null;
    target.mTvFrom = null;
    target.mTvRechargeBill = null;
  }
}
