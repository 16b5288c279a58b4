/*
 * Fills ChargeRecordBillAdapter.ViewHolder from an inflated row. bind looks up each of the six
 * required text views by id and casts it into the matching field, and unbind sets all six back to
 * null. Each lookup carries a description naming the field, which ButterKnife uses in its error
 * when a required view is missing from the row layout.
 */
package com.solnorix.etc.module.enterprise;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class ChargeRecordBillAdapter$ViewHolder$$ViewBinder<T extends ChargeRecordBillAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_plate_number, "field 'mTvPlateNumber'");
    target.mTvPlateNumber = finder.castView(view, R.id.tv_plate_number, "field 'mTvPlateNumber'");
    view = finder.findRequiredView(source, R.id.tv_state, "field 'mTvState'");
    target.mTvState = finder.castView(view, R.id.tv_state, "field 'mTvState'");
    view = finder.findRequiredView(source, R.id.tv_amount, "field 'mTvAmount'");
    target.mTvAmount = finder.castView(view, R.id.tv_amount, "field 'mTvAmount'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
    target.mTvTime = finder.castView(view, R.id.tv_time, "field 'mTvTime'");
    view = finder.findRequiredView(source, R.id.tv_operate, "field 'mTvOperate'");
    target.mTvOperate = finder.castView(view, R.id.tv_operate, "field 'mTvOperate'");
    // The tv_write id fills the field mTvGotoWrite, whose name differs from the id.
    view = finder.findRequiredView(source, R.id.tv_write, "field 'mTvGotoWrite'");
    target.mTvGotoWrite = finder.castView(view, R.id.tv_write, "field 'mTvGotoWrite'");
  }

  @Override
  public void unbind(T target) {
    target.mTvPlateNumber = null;
    target.mTvState = null;
    target.mTvAmount = null;
    target.mTvTime = null;
    target.mTvOperate = null;
    target.mTvGotoWrite = null;
  }
}
