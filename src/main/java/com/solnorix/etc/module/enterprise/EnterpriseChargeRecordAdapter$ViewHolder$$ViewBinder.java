/*
 * Fills and clears the six TextView fields of a charge-record row holder. bind resolves each id
 * inside the given source view through the ButterKnife finder, which throws when a required view
 * is missing, then casts it to the field's type. unbind sets the same six fields back to null so
 * the holder no longer references its views.
 */
package com.solnorix.etc.module.enterprise;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class EnterpriseChargeRecordAdapter$ViewHolder$$ViewBinder<T extends EnterpriseChargeRecordAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup passes a description of the target field, which ButterKnife puts in its error
    // message if the id is absent from the row layout.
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
    view = finder.findRequiredView(source, R.id.tv_write, "field 'mTvGotoWrite'");
    target.mTvGotoWrite = finder.castView(view, R.id.tv_write, "field 'mTvGotoWrite'");
  }

  @Override
  public void unbind(T target) {
    target.mTvOrderId = null;
    target.mTvState = null;
    target.mTvAmount = null;
    target.mTvTime = null;
    target.mTvOperate = null;
    target.mTvGotoWrite = null;
  }
}
