/*
 * Connects EnterpriseChargeRecordActivity to its layout: the plate text, card-number text and
 * swipe-menu record list are looked up by id and stored in the activity's fields, and unbind
 * clears them.
 */
package com.solnorix.etc.module.enterprise;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.swipemenulistview.SwipeMenuListView;

public class EnterpriseChargeRecordActivity$$ViewBinder<T extends EnterpriseChargeRecordActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is required; a layout without one of these ids fails at bind time with the field
    // name in the message.
    view = finder.findRequiredView(source, R.id.car_number_txt, "field 'mTvCarNumber'");
    target.mTvCarNumber = finder.castView(view, R.id.car_number_txt, "field 'mTvCarNumber'");
    view = finder.findRequiredView(source, R.id.etc_card_number_txt, "field 'mTvEtcCardNumber'");
    target.mTvEtcCardNumber = finder.castView(view, R.id.etc_card_number_txt, "field 'mTvEtcCardNumber'");
    view = finder.findRequiredView(source, R.id.lv_charge_record, "field 'mLvChargeRecord'");
    target.mLvChargeRecord = finder.castView(view, R.id.lv_charge_record, "field 'mLvChargeRecord'");
  }

  @Override
  public void unbind(T target) {
    target.mTvCarNumber = null;
    target.mTvEtcCardNumber = null;
    target.mLvChargeRecord = null;
  }
}
