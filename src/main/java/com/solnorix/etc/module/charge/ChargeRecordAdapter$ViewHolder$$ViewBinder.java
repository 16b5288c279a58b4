/*
 * Binds the six TextViews of one charge record row into a ChargeRecordAdapter.ViewHolder through
 * ButterKnife: order id, state, amount, time, the action text and the write-card link. Each view
 * is required, so a row layout missing an id, or holding a view of another type, fails with a
 * message naming the field. unbind nulls all six fields.
 */
package com.solnorix.etc.module.charge;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class ChargeRecordAdapter$ViewHolder$$ViewBinder<T extends ChargeRecordAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_order_id, "field 'mTvOrderId'");
    target.mTvOrderId = finder.castView(view, R.id.tv_order_id, "field 'mTvOrderId'");
    view = finder.findRequiredView(source, R.id.tv_state, "field 'mTvState'");
    target.mTvState = finder.castView(view, R.id.tv_state, "field 'mTvState'");
    view = finder.findRequiredView(source, R.id.tv_amount, "field 'mTvAmount'");
    target.mTvAmount = finder.castView(view, R.id.tv_amount, "field 'mTvAmount'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
    target.mTvTime = finder.castView(view, R.id.tv_time, "field 'mTvTime'");
    view = finder.findRequiredView(source, R.id.tv_operate, "field 'mTvOperate'");
    target.mTvOperate = finder.castView(view, R.id.tv_operate, "field 'mTvOperate'");
    // The view with id tv_write goes into mTvGotoWrite, the link the adapter shows for orders that
    // still need the card written.
    view = finder.findRequiredView(source, R.id.tv_write, "field 'mTvGotoWrite'");
    target.mTvGotoWrite = finder.castView(view, R.id.tv_write, "field 'mTvGotoWrite'");
  }

  /**
   * Clears every holder reference; bind has to run again before the holder is used.
   */
  @Override public void unbind(T target) {
    target.mTvOrderId = null;
    target.mTvState = null;
    target.mTvAmount = null;
    target.mTvTime = null;
    target.mTvOperate = null;
    target.mTvGotoWrite = null;
  }
}
