/*
 * Looks up the three views that EtcBillRechargeDetailAdapter.ViewHolder needs in a row view and
 * stores them in its fields, and unbind clears those same fields.
 */
package com.solnorix.etc.module.adpter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class EtcBillRechargeDetailAdapter$ViewHolder$$ViewBinder<T extends EtcBillRechargeDetailAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * ButterKnife's findRequiredView throws when the id is absent from source, and castView throws
   * when the view can't be cast to the field's type; the quoted field name labels that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_time_tip, "field 'mTvTime'");
    target.mTvTime = finder.castView(view, R.id.tv_time_tip, "field 'mTvTime'");
    view = finder.findRequiredView(source, R.id.tv_recharge_bill_value, "field 'mTvRechargeBill'");
    target.mTvRechargeBill = finder.castView(view, R.id.tv_recharge_bill_value, "field 'mTvRechargeBill'");
    view = finder.findRequiredView(source, R.id.tv_order_no, "field 'mTvOrderNo'");
    target.mTvOrderNo = finder.castView(view, R.id.tv_order_no, "field 'mTvOrderNo'");
  }

  @Override public void unbind(T target) {
    target.mTvTime = null;
    target.mTvRechargeBill = null;
    target.mTvOrderNo = null;
  }
}
