/*
 * Butter Knife binder for EtcBillConsumeAdapter.ViewHolder: bind finds the plate-number,
 * consume-amount and update-time views by id and casts them into the holder, and unbind nulls them
 * again. Because the lookups are required, a row layout missing any of these ids makes bind fail.
 */
package com.solnorix.etc.module.adpter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.zalvonix.enterprise.R;

// Generated code from Butter Knife. Do not modify!
public class EtcBillConsumeAdapter$ViewHolder$$ViewBinder<T extends com.solnorix.etc.module.adpter.EtcBillConsumeAdapter.ViewHolder> implements ViewBinder<T> {
  /**
   * Field mTvConsumeBillValue is bound to the id tv_consume_bill, so the field name and the id
   * differ.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_plate_number, "field 'mTvPlateNumber'");
    target.mTvPlateNumber = finder.castView(view, R.id.tv_plate_number, "field 'mTvPlateNumber'");
    view = finder.findRequiredView(source, R.id.tv_consume_bill, "field 'mTvConsumeBillValue'");
    target.mTvConsumeBillValue = finder.castView(view, R.id.tv_consume_bill, "field 'mTvConsumeBillValue'");
    view = finder.findRequiredView(source, R.id.tv_update_time, "field 'mTvUpdateTime'");
    target.mTvUpdateTime = finder.castView(view, R.id.tv_update_time, "field 'mTvUpdateTime'");
  }

  /**
   * Clears the three references set by bind.
   */
  @Override public void unbind(T target) {
    target.mTvPlateNumber = null;
    target.mTvConsumeBillValue = null;
    target.mTvUpdateTime = null;
  }
}
