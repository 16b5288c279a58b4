/*
 * Butter Knife binder for EtcBillRechargeAdapter.ViewHolder: bind finds the plate-number,
 * recharge-amount and card-number views by id and casts them into the holder, and unbind nulls
 * those fields again. The lookups are required, so a row layout missing any of these ids makes
 * bind fail.
 */
package com.solnorix.etc.module.adpter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.zalvonix.enterprise.R;

// Generated code from Butter Knife. Do not modify!
public class EtcBillRechargeAdapter$ViewHolder$$ViewBinder<T extends com.solnorix.etc.module.adpter.EtcBillRechargeAdapter.ViewHolder> implements ViewBinder<T> {
  /**
   * Each view is looked up and then cast into its field's declared type, so a wrong class also
   * fails.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_plate_number, "field 'mTvPlateNumber'");
    target.mTvPlateNumber = finder.castView(view, R.id.tv_plate_number, "field 'mTvPlateNumber'");
    view = finder.findRequiredView(source, R.id.tv_recharge_bill_value, "field 'mTvRechargeBillValue'");
    target.mTvRechargeBillValue = finder.castView(view, R.id.tv_recharge_bill_value, "field 'mTvRechargeBillValue'");
    view = finder.findRequiredView(source, R.id.tv_card_no, "field 'mTvCardNo'");
    target.mTvCardNo = finder.castView(view, R.id.tv_card_no, "field 'mTvCardNo'");
  }

  /**
   * Clears the three references set by bind.
   */
  @Override public void unbind(T target) {
    target.mTvPlateNumber = null;
    target.mTvRechargeBillValue = null;
    target.mTvCardNo = null;
  }
}
