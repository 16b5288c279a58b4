/*
 * Copies five row views out of a list row into the holder's fields and clears them again. bind
 * looks up each id in source through the finder, which fails when the view is absent, then casts
 * it to the field's type. The quoted field name only labels that failure. unbind sets the same
 * five fields to null, so the holder stops pointing at the row's views.
 */
package com.solnorix.etc.module.charge;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class LoanPrivilegeManageAdapter$ViewHolder$$ViewBinder<T extends LoanPrivilegeManageAdapter.ViewHolder>
    implements ButterKnife.ViewBinder<T> {
  /**
   * The source here is the row view passed to the holder's constructor, so each id must exist in
   * that row layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_card_owner, "field 'mTvCardOwner'");
    target.mTvCardOwner = finder.castView(view, R.id.tv_card_owner, "field 'mTvCardOwner'");
    view = finder.findRequiredView(source, R.id.tv_plate_number, "field 'mTvPlateNumber'");
    target.mTvPlateNumber = finder.castView(view, R.id.tv_plate_number, "field 'mTvPlateNumber'");
    view = finder.findRequiredView(source, R.id.tv_card_number, "field 'mTvCardNumber'");
    target.mTvCardNumber = finder.castView(view, R.id.tv_card_number, "field 'mTvCardNumber'");
    view = finder.findRequiredView(source, R.id.tv_state, "field 'mTvState'");
    target.mTvState = finder.castView(view, R.id.tv_state, "field 'mTvState'");
    view = finder.findRequiredView(source, R.id.tv_checkout, "field 'mBtnCheckout'");
    target.mBtnCheckout = finder.castView(view, R.id.tv_checkout, "field 'mBtnCheckout'");
  }

  @Override public void unbind(T target) {
    target.mTvCardOwner = null;
    target.mTvPlateNumber = null;
    target.mTvCardNumber = null;
    target.mTvState = null;
    target.mBtnCheckout = null;
  }
}
